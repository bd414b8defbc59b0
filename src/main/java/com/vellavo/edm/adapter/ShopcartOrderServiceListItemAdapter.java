/*
 * Lists delivery time choices for a cart order, drawing the row at select with the gray drawable
 * and the rest transparent. An entry of "1" shows the service_nowpei string resource, and other
 * entries show as given. setSelect only stores the row, so the caller redraws the list to move the
 * highlight; select starts at 0.
 */
package com.vellavo.edm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrelio.activitynew.R;

import java.util.List;

public class ShopcartOrderServiceListItemAdapter extends BaseAdapter {

	private List<String> timeList;
	
	Context contexts;
	private int select;
	
	public ShopcartOrderServiceListItemAdapter(Context context, List<String> list) {
		timeList = list;
		contexts = context;
	}

	@Override
	public int getCount() {

		return timeList != null ? timeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contexts).inflate(R.layout.shopcart_order_service_item, null);
			holder.timeItem = ((TextView) convertView.findViewById(R.id.timeItem));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The background is set on every bind, so a recycled view drops its old highlight.
		if (select ==position) {
			convertView.setBackgroundResource(R.drawable.gray);
		} else {
			convertView.setBackgroundResource(R.drawable.transparent);
		}
		
		// "1" is matched exactly, so entries such as " 1" or "01" show as raw text.
		if ("1".equals(timeList.get(position))) {
			holder.timeItem.setText(contexts.getResources().getString(R.string.service_nowpei));
		} else {
			holder.timeItem.setText(timeList.get(position));
		}
		return convertView;
	}


	public int getSelect() {
		return select;
	}
	public void setSelect(int select) {
		this.select = select;
	}
	public final class ViewHolder {
		public TextView timeItem;
	}

}
