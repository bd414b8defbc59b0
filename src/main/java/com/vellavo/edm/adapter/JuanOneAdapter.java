/*
 * Lists coupons with their number, expiry and amount, and lets the user give one to another phone
 * number. Tapping a row's present control opens a full-screen PopupWindow asking for the phone
 * number. Confirming sends coupon_no and sendPhone as a POST through MyRequest on the
 * application's request queue, with a LoadDialog showing meanwhile. The server's plain-text reply
 * picks a toast; only "success" closes the popup and posts an OnZhuansuccess event on EventBus's
 * default bus. The popup and its views are fields shared by every row, so only the most recently
 * opened popup is referenced.
 */
package com.vellavo.edm.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.Coupon;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.listener.OnZhuansuccess;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class JuanOneAdapter extends BaseAdapter{

	private List<Coupon> list;
	private LayoutInflater inflat;
	private Context activity;
	private PopupWindow popup;
	private View popupWindowLayout;
	private TextView present_coupon_no;
	private TextView present_coupon_cancel;
	private TextView present_coupon_sure;
	private EditText present_coupon_phone_text;
	private LoadDialog dialog;
	
	/**
	 * The list must be non-null because getCount calls size on it directly. A single LoadDialog is
	 * built here and reused for every gift request.
	 */
	public JuanOneAdapter(List<Coupon> list,Context context){
		activity = context;
		this.list = list;
		inflat = LayoutInflater.from(activity);
		dialog = new LoadDialog(activity, "正在转赠中");
	}
		
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches views only for new rows; recycled rows reuse the holder stored in
		// the view's tag.
		if (view==null) {
			holder = new ViewHolder();
			view = inflat.inflate(R.layout.coupon_listview, null);
			holder.coupon_no_listview = (TextView) view.findViewById(R.id.coupon_no_listview);
			holder.coupon_endtime_listview = (TextView) view.findViewById(R.id.coupon_endtime_listview);
			holder.coupon_amount_listview = (TextView) view.findViewById(R.id.coupon_amount_listview);
			holder.coupon_present_listview = (TextView) view.findViewById(R.id.coupon_present_listview);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Replaced on every bind so a recycled row's present control refers to the coupon now
		// shown in it, not the one it first held.
		holder.coupon_present_listview.setOnClickListener(new MyClick(list.get(position).getCoupon_no()));
		holder.coupon_no_listview.setText(list.get(position).getCoupon_no());
		holder.coupon_endtime_listview.setText("到期时间: "+list.get(position).getEndtime());
		holder.coupon_amount_listview.setText("¥"+list.get(position).getAmount());
		return view;
	}

	class ViewHolder{
		TextView coupon_no_listview;
		TextView coupon_endtime_listview;
		TextView coupon_amount_listview;
		TextView coupon_present_listview;
	}
	
	class MyClick implements View.OnClickListener{
		String no;
		public MyClick(String no){
			this.no = no;
		}
		@Override
		public void onClick(View v) {
			// Inflates a new popup layout on each click and overwrites the shared fields, so the
			// cancel, confirm and success handlers always act on the newest popup.
			popupWindowLayout = inflat.inflate(R.layout.present_coupon_dialog, null);
			present_coupon_no = (TextView) popupWindowLayout.findViewById(R.id.present_coupon_no);
			present_coupon_no.setText(no);
			present_coupon_cancel = (TextView) popupWindowLayout.findViewById(R.id.present_coupon_cancel);
			present_coupon_sure = (TextView) popupWindowLayout.findViewById(R.id.present_coupon_sure);
			present_coupon_phone_text = (EditText) popupWindowLayout.findViewById(R.id.present_coupon_phone_text);
			present_coupon_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String sendPhone = present_coupon_phone_text.getText().toString();
					// An empty number only shows a toast; no request is sent.
					if(TextUtils.isEmpty(sendPhone)){
						AbToastUtil.showToast(EdmApplication.getApp(), "请输入转赠号码");
					}else{
						http(no, sendPhone);
					}
				}
			});
			present_coupon_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			popup = new PopupWindow(popupWindowLayout);
	        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	        //设置焦点为可点击
	        popup.setFocusable(true);
	        popup.update();
	        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置弹出窗口需要软键盘
	        popup.setTouchable(true);
	        popup.setOutsideTouchable(true);
	        //背景颜色加上透明度
	        ColorDrawable dw = new ColorDrawable(0xb0000000);
	        popup.setBackgroundDrawable(dw);
	        //动画效果
	        popup.setAnimationStyle(R.style.popwin_anim_style);
	        // The layout has not been measured yet here, so getHeight is 0 and the popup is
	        // centred with no vertical offset.
	        popup.showAtLocation(popupWindowLayout, Gravity.CENTER, 0, popupWindowLayout.getHeight()/2);
	        // Touches the root receives itself, not those taken by child views such as the confirm
	        // and cancel controls, dismiss the popup on release. Returning true consumes them.
	        popupWindowLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP&&popup.isShowing()) {
						popup.dismiss();
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Both the response and error callbacks dismiss the loading dialog. A reply that matches none
	 * of the listed strings does nothing more.
	 */
	private void http(final String coupon_no,final String sendPhone){
		dialog.show();
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().couponpresenter,  new Response.Listener<String>() {

			@Override
			public void onResponse(String data) {
				dialog.dismiss();
				if("coupon_error".equals(data)){
					AbToastUtil.showToast(activity, "转赠号码不能为空，请重新输入");
				}else if("amount_error".equals(data)){
					AbToastUtil.showToast(activity, "优惠券不存在或已使用，请重新输入");
				}else if("sendphone_userid_error".equals(data)){
					AbToastUtil.showToast(activity, "优惠券不能转赠给自己");
				}else if("countSendPhone_error".equals(data)){
					AbToastUtil.showToast(activity, "转赠号码不存在");
				}else if("error".equals(data)){
					AbToastUtil.showToast(activity, "转赠失败，请稍后再试");
				}else if("success".equals(data)){
					AbToastUtil.showToast(activity, "转赠成功");
					popup.dismiss();
					EventBus.getDefault().post(new OnZhuansuccess());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				AbToastUtil.showToast(activity, R.string.network_error);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("coupon_no", coupon_no);
				params.put("sendPhone", sendPhone);
				return params;
			}
		};
		// Caching is turned off so each gift attempt reaches the server.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}
}
