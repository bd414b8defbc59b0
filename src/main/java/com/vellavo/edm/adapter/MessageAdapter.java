/*
 * Shows a list of ShowMessage entries as rows with title, content and insert time, each with a
 * delete icon. Tapping the icon opens a confirmation dialog, and confirming posts that row's
 * noticeid to the delete endpoint through the application's request queue. A non-empty reply other
 * than "error" counts as success and posts an OnZhuansuccess event on the default EventBus. The
 * adapter never edits its own list, so a deleted row stays on screen until the held list changes
 * and the adapter is notified.
 */
package com.vellavo.edm.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.ShowMessage;
import com.vellavo.edm.listener.OnZhuansuccess;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and read on every call, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	private List<ShowMessage> list;
	private LayoutInflater inf;
	private Context context;

	public MessageAdapter(List<ShowMessage> list, Context context) {
		this.list = list;
		inf = LayoutInflater.from(context);
		this.context = context;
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
		// Ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout root's own layout_ attributes from the XML are not
			// applied.
			convertView = inf.inflate(R.layout.show_messageitem, null);
			holder.msgtitle = (TextView) convertView.findViewById(R.id.msgtitle);
			holder.msgcontent = (TextView) convertView.findViewById(R.id.msgcontent);
			holder.msgdate = (TextView) convertView.findViewById(R.id.msgdate);
			holder.delmsg = (ImageView) convertView.findViewById(R.id.msgdel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bound on every call so a recycled row deletes its current message
		holder.delmsg.setOnClickListener(new MyClick(list.get(position).getNoticeid()));
		// Log.i throws on a null message, so the content is logged as a string ("null" when missing).
		Log.i("content----->", String.valueOf(list.get(position).getContent()));
		// All three texts are set on every call because a recycled row still shows the previous
		// message's values.
		holder.msgtitle.setText(list.get(position).getTitle());
		holder.msgcontent.setText(list.get(position).getContent());
		holder.msgdate.setText(list.get(position).getInserttime());
		return convertView;
	}

	class ViewHolder {
		TextView msgtitle;
		TextView msgcontent;
		TextView msgdate;
		ImageView delmsg;
	}

	/**
	 * 删除消息的点击事件
	 */
	class MyClick implements View.OnClickListener {
		/**
		 * Fixed when the row is bound, so the dialog targets the message shown at that moment.
		 */
		String noticeid;

		public MyClick(String noticeid) {
			this.noticeid = noticeid;
		}

		@Override
		public void onClick(View v) {
			// The dialog is built on the adapter's context, which must be able to show a window,
			// such as an Activity.
			AlertDialog.Builder b = new AlertDialog.Builder(context);

			b.setTitle("我的提示");
			b.setMessage("确定要删除吗？");

			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					MyRequest request = new MyRequest(Request.Method.POST, new Constant().delmessage,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									// An empty or null reply shows nothing; exactly "error" means
									// failure, and any other text is taken as success.
									if (!TextUtils.isEmpty(response)) {
										if ("error".equals(response)) {
											AbToastUtil.showToast(context, "删除失败");
										} else {
											AbToastUtil.showToast(context, "删除成功");
											// The event is created with no arguments, so it does
											// not name the deleted message.
											EventBus.getDefault().post(new OnZhuansuccess());
										}
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									AbToastUtil.showToast(context, R.string.network_error);
								}
							}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							ArrayMap<String, String> map = new ArrayMap<String, String>();
							map.put("noticeid", noticeid);
							return map;
						}
					};
					// Response caching is off so each delete reaches the server.
					request.setShouldCache(false);
					EdmApplication.getRequestQueue().add(request);
				}
			});

			// A null listener means Cancel just closes the dialog and sends nothing.
			b.setNegativeButton("取消", null);

			b.show();
		}
	}
}
