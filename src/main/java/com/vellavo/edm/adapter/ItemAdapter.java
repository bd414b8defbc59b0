/*
 * Feeds a ListView with a mix of section headers and address rows, choosing one of two layouts by
 * whether the item is a SeparatorItem and taking clickability from each item's enabled flag.
 */
package com.vellavo.edm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.model.Item;
import com.vellavo.edm.model.SeparatorItem;
import com.vellavo.edm.model.TextItem;

import java.util.List;

/**
 * Address rows under section headers; the headers cannot be clicked.
 */
public class ItemAdapter extends BaseAdapter {
	private static final int TYPE_CONTENT = 0;
	private static final int TYPE_SEPARATOR = 1;
	private Context context;
	private List<Item> list;

	public ItemAdapter(Context context, List<Item> list) {
		this.context = context;
		this.list = list;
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
	public int getViewTypeCount() {
		// Two types let the list recycle headers and rows apart, so a convertView given to getView
		// already has the layout its type needs.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position) instanceof SeparatorItem ? TYPE_SEPARATOR : TYPE_CONTENT;
	}

	@Override
	public boolean isEnabled(int position) {
		// SeparatorItem clears enabled, so headers report false here and ignore taps.
		return list.get(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean separator = getItemViewType(position) == TYPE_SEPARATOR;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					separator ? R.layout.separator_item_view : R.layout.content_item_view, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(separator ? R.id.separator_tv : R.id.content_tv);
		// Every item must be a TextItem; each layout shows the item's text in its one TextView.
		text.setText(((TextItem) list.get(position)).getText());
		return convertView;
	}
}
