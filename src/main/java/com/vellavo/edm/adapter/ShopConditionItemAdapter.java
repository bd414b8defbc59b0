/*
 * Lists the string choices of one shop search condition and paints the row at the selected index,
 * leaving the others transparent; setMySelection moves that index.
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

/**
 * The choices of one search condition; the chosen row is highlighted.
 */
public class ShopConditionItemAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private int selection;

	public ShopConditionItemAdapter(Context context, List<String> items, int selection) {
		this.context = context;
		this.items = items;
		this.selection = selection;
	}

	/**
	 * Moves the highlight and redraws.
	 */
	public void setMySelection(int position) {
		this.selection = position;
		// Without this call the old row would stay painted until the list next redrew.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_condition_item, parent, false);
		}
		// Both branches set the background because a recycled row may still carry the highlight it
		// had before; a selection outside 0..count-1, e.g. -1, highlights nothing.
		if (selection == position) {
			convertView.setBackgroundResource(R.color.cj);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(items.get(position));
		return convertView;
	}
}
