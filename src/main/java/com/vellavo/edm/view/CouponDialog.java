/*
 * Lists coupons as tappable rows and writes the number of the tapped coupon into a caller-supplied
 * EditText. Before the dialog is shown, the caller must supply couponList through the constructor
 * and set couponTextList; a row click also needs couponText and sureBtn. A coupon whose number
 * already appears in any field of couponTextList is greyed out and cannot be clicked. show
 * re-checks this on every call, so reopening reflects the current fields. Closing and row clicks
 * use hide, so the rows are kept and onCreate does not run again.
 */
package com.vellavo.edm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavo.edm.bean.Coupon;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends Dialog implements DialogInterface{
	private EditText couponText;
	/**
	 * Fields searched for coupon numbers already in use; this must be non-null before onCreate or
	 * show.
	 */
	List<EditText> couponTextList;
	/**
	 * Row containers in list order, each tagged with its Coupon; stays null until onCreate.
	 */
	List<View> couponViews;
	private Button sureBtn;
	Context context;
	private List<Coupon> couponList;

	public CouponDialog(Context context) {
		super(context,R.style.coupon_dialog);
		this.context=context;
	}
	public CouponDialog(Context context,int theme){
		super(context,theme);
		this.context=context;
	}
	public CouponDialog(Context context,List<Coupon> couponList) {
		super(context, R.style.coupon_dialog);
		this.context=context;
		this.couponList=couponList;
	}
	
	public void setCouponText(EditText couponText) {
		this.couponText = couponText;
	}
	public void setCouponTextList(List<EditText> couponTextList) {
		this.couponTextList = couponTextList;
	}
	
	public Button getSureBtn() {
		return sureBtn;
	}
	public void setSureBtn(Button sureBtn) {
		this.sureBtn = sureBtn;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		couponViews=new ArrayList<View>();
		View couponView=getLayoutInflater().inflate(R.layout.shopcart_order_coupon,null);
		LinearLayout couponTable=(LinearLayout)couponView.findViewById(R.id.couponTable);
		View closeView=couponView.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		LinearLayout tr=null;
		TextView couponNo=null;
		TextView amount=null;
		TextView endtime=null;
		String moneyfu=context.getResources().getString(R.string.money_fu);
		// couponList must be non-null; an empty list gives an empty table.
		for(int i=0;i<couponList.size();i++){
			Coupon coupon=couponList.get(i);
			tr=(LinearLayout)getLayoutInflater().inflate(R.layout.shopcart_order_coupon_tablerow,null);
			couponNo=(TextView)tr.findViewById(R.id.couponNo);
			amount=(TextView)tr.findViewById(R.id.couponAmount);
			endtime=(TextView)tr.findViewById(R.id.couponEndtime);
			
			couponNo.setText(coupon.getCoupon_no());
			// The amount is prefixed with the money_fu string resource.
			amount.setText(moneyfu+coupon.getAmount());
			endtime.setText(coupon.getEndtime());
			LinearLayout couponLayout=(LinearLayout)tr.findViewById(R.id.couponLayout);
			couponLayout.setOnClickListener(new OnCouponClick());
			couponTable.addView(tr);
			// The tag is read back in show to re-check each row's coupon.
			couponLayout.setTag(coupon);
			if(isCouponSelect(coupon.getCoupon_no())){
				couponLayout.setBackgroundResource(R.drawable.gray);
				couponLayout.setClickable(false);
			}else{
				couponLayout.setBackgroundResource(R.drawable.coupon_select);
				couponLayout.setClickable(true);
			}
			
			couponViews.add(couponLayout);
		}
		
		setContentView(couponView);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowWidth = dm.widthPixels;			
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity=Gravity.CENTER;
		// A 1080×1920 screen gives 1080/12*11 = 990 px wide and 1920/5*3 = 1152 px tall.
		lp.width=windowWidth/12*11;
		lp.height=dm.heightPixels/5*3;
		getWindow().setAttributes(lp);
	}
	private boolean isCouponSelect(String couponNo) {
		boolean isSelect=false;
		// True if the text of any field equals the coupon number exactly; every field is checked.
		for(EditText et:couponTextList){
			if(et.getText().toString().equals(couponNo)){
				isSelect=true;
			}
		}
		return isSelect;
	}
	@Override
	public void show() {
		// On the first show the rows do not exist yet; onCreate, run by super.show, sets their
		// state then.
		if(couponViews!=null){
			for(View view:couponViews){
				Coupon coupon=(Coupon)view.getTag();
				if(isCouponSelect(coupon.getCoupon_no())){
					view.setBackgroundResource(R.drawable.gray);
					view.setClickable(false);
				}else{
					view.setBackgroundResource(R.drawable.coupon_select);
					view.setClickable(true);
				}
			}
		}
		super.show();
	}
	class OnCouponClick implements android.view.View.OnClickListener{
		LinearLayout tr;
		public OnCouponClick(){}
		@Override
		public void onClick(View v) {
			
			// The number is taken from the row's TextView, not from the tagged Coupon.
			TextView couponNo=(TextView)v.findViewById(R.id.couponNo);
			couponText.setText(couponNo.getText());
			// When sureBtn currently shows the cancel string, it is clicked programmatically
			// before the dialog hides.
			if(context.getResources().getString(R.string.cancel).equals(sureBtn.getText().toString())){
				sureBtn.performClick();
			}
			hide();
		}
		
	}
}
