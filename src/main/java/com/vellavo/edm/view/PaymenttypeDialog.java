/*
 * A dialog for choosing one of five payment options from radio buttons in an inflated layout. Each
 * button's click handler unchecks all five and checks the tapped one. It then passes a short code
 * to the owning order activity and writes a matching label into the TextView given to the
 * constructor. The context must be an Activity: a ShopcartOrderActivity gets the code, and any
 * other activity is cast to SeckillOrderActivity. Only the third constructor sets payName, which
 * every click writes to.
 */
package com.vellavo.edm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellavo.edm.ui.SeckillOrderActivity;
import com.vellavo.edm.ui.ShopcartOrderActivity;
import com.alrelio.activitynew.R;

public class PaymenttypeDialog extends Dialog{
	/**
	 * Also serves as the activity that receives the chosen code, so the click handler casts it.
	 */
	Context context;
	View view;
	/**
	 * Caller-owned label that shows the chosen option; it is left null by the first two
	 * constructors.
	 */
	TextView payName;
	RadioButton paymenttype1;
	RadioButton paymenttype2;
	RadioButton paymenttype3;
	RadioButton paymenttype4;
	RadioButton paymenttype5;
	View closeView;
	public PaymenttypeDialog(Context context) {
		super(context,R.style.payment_dialog);
		this.context = context;
	}
	public PaymenttypeDialog(Context context,int theme) {
		super(context,theme);
		this.context = context;
	}
	public PaymenttypeDialog(Context context, TextView payName) {
		super(context,R.style.payment_dialog);
		this.context = context;
		this.payName =  payName;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must exist before initRadioButton runs, because every lookup below searches
		// inside it.
		view = getLayoutInflater().inflate(R.layout.shopcart_order_paymenttype, null);
		initRadioButton();
		setContentView(view);
	}
	/**
	 * 初始化RadioButton
	 */
	private void initRadioButton(){
		paymenttype1 = (RadioButton)view.findViewById(R.id.paymenttype1);
		paymenttype2 = (RadioButton)view.findViewById(R.id.paymenttype2);
		paymenttype3 = (RadioButton)view.findViewById(R.id.paymenttype3);
		paymenttype4 = (RadioButton)view.findViewById(R.id.paymenttype4);
		paymenttype5 = (RadioButton)view.findViewById(R.id.paymenttype5);
		// These strings are what the order activity receives: button 1 sends "1", 2 sends "c", 3
		// sends "3", 4 sends "5" and 5 sends "8". The label branches in onClick match on the same
		// strings.
		paymenttype1.setOnClickListener(new OnRadioButtonClick("1"));
		paymenttype2.setOnClickListener(new OnRadioButtonClick("c"));
		paymenttype3.setOnClickListener(new OnRadioButtonClick("3"));
		paymenttype4.setOnClickListener(new OnRadioButtonClick("5"));
		paymenttype5.setOnClickListener(new OnRadioButtonClick("8"));
		closeView = view.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymenttypeDialog.this.dismiss();
			}
		});
	}
	/**
	 * 重置RadioButton的状态
	 */
	private void clearRadio(){
		// Each button has its own click listener, so checked state is managed by hand here, and
		// onClick calls this before checking the tapped button.
		paymenttype1.setChecked(false);
		paymenttype2.setChecked(false);
		paymenttype3.setChecked(false);
		paymenttype4.setChecked(false);
		paymenttype5.setChecked(false);
	}
	/**
	 * 单选按钮单击事件
	 *
	 */
	class OnRadioButtonClick implements View.OnClickListener{
		String paymenttype;
		public OnRadioButtonClick(String paymenttype){
			this.paymenttype = paymenttype;
		}
		@Override
		public void onClick(View v) {
			// Clearing all five first and then checking v leaves exactly one button checked.
			PaymenttypeDialog.this.clearRadio();
			((RadioButton)v).setChecked(true);
			// Any context that is not an Activity throws ClassCastException at this cast.
			Activity activity = ((Activity)context);
			if(activity instanceof ShopcartOrderActivity){
				ShopcartOrderActivity shopcartOrderActivity = (ShopcartOrderActivity)context;
				shopcartOrderActivity.setPaymenttype(paymenttype);
			}else{
				// Any Activity other than ShopcartOrderActivity is cast here, so another activity
				// type would fail the cast.
				SeckillOrderActivity seckillOrderActivity = (SeckillOrderActivity)context;
				seckillOrderActivity.setPaymenttype(paymenttype);				
			}
			// Each branch pairs one code sent above with its label. For example, tapping the
			// fourth button sends "5" and sets the fourth label.
			if(paymenttype.equals("1")){//货到付款
				PaymenttypeDialog.this.payName.setText("货到付款");
			}else if(paymenttype.equals("c")){//货到刷卡
				PaymenttypeDialog.this.payName.setText("货到刷卡-广发卡");
			}else if(paymenttype.equals("3")){//货到刷卡
				PaymenttypeDialog.this.payName.setText("货到刷卡-其它卡");
			}else if(paymenttype.equals("5")){//支付宝支付
				PaymenttypeDialog.this.payName.setText("支付宝支付");
			}else if(paymenttype.equals("8")){//微信支付
				PaymenttypeDialog.this.payName.setText("微信支付");
			}
		}
	}
}
