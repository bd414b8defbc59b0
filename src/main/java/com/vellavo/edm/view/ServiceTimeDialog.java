/*
 * A dialog that lists delivery times from a caller-supplied list. Tapping a row copies its text
 * into the caller's TextView, marks that row as selected in the adapter and hides the dialog,
 * while the close view dismisses it. onCreate also centres the window and sizes it to four fifths
 * of the screen width and three fifths of its height. Only the three-argument constructor supplies
 * the list and target TextView that onCreate relies on.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavo.edm.adapter.ShopcartOrderServiceListItemAdapter;
import com.alrelio.activitynew.R;

import java.util.List;

/**
 * 配送时间选择窗口
 *
 */
public class ServiceTimeDialog extends Dialog implements DialogInterface{

	Context context;
	private ListView listView;
	private ShopcartOrderServiceListItemAdapter adapter;
	private List<String> timeList;
	/**
	 * Caller-owned TextView that receives the picked time.
	 */
	private TextView service_time;
	
	public ServiceTimeDialog(Context context){
		super(context,R.style.coupon_dialog);
		this.context = context;		
	}

	public ServiceTimeDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
	}
	/**
	 * 构造函数
	 * @param context	上下文
	 * @param timeList	配送时间列表
	 * @param service_time	显示配送时间的文本框
	 */
	public ServiceTimeDialog(Context context, List<String> timeList,TextView service_time) {
		super(context,R.style.coupon_dialog);
		this.context = context;
		this.timeList = timeList;
		this.service_time = service_time;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.getLayoutInflater().inflate(R.layout.shopcart_order_service, null);
		View closeView = view.findViewById(R.id.close);
		listView = (ListView)view.findViewById(R.id.serviceList);
		// timeList is handed over as given, and the adapter also keeps the selected position.
		adapter = new ShopcartOrderServiceListItemAdapter(context, timeList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The text comes from the tapped row's own view rather than from timeList, so
				// whatever the row displays is what gets copied.
				TextView tv = (TextView)view.findViewById(R.id.timeItem);
				service_time.setText(tv.getText());
				// notifyDataSetChanged makes the list redraw so the new selection shows.
				adapter.setSelect(position);
				adapter.notifyDataSetChanged();
				// hide() leaves the dialog hidden rather than dismissed, unlike the close view, so
				// no dismiss listener runs on a pick.
				ServiceTimeDialog.this.hide();
			}
		});		
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceTimeDialog.this.dismiss();
			}
		});
		setContentView(view);
		//获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int windowWidth = dm.widthPixels;  // 屏幕宽度（像素）
		WindowManager.LayoutParams lp=getWindow().getAttributes();		
		lp.gravity= Gravity.CENTER;
		// Integer division happens before the multiply. A width of 1080 px gives 1080/5 = 216,
		// then ×4 = 864. A height of 1920 gives 1920/5 × 3 = 1152.
		lp.width= windowWidth/5*4;  // 宽度
		lp.height= dm.heightPixels/5*3;  // 高度
		getWindow().setAttributes(lp);
	}	


}
