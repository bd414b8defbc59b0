/*
 * Generic ListView adapter: each row is inflated once from the one layout through ViewHolder,
 * reused when the list recycles it, and handed with its item to the subclass's convert.
 */
package com.vellavo.edm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over the caller's own list (appends show after notifyDataSetChanged) with one row
 * layout; convert fills a row.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> datas;
	private int itemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse works because the list hands back views this adapter returned, whose tag is their
		// ViewHolder; a null convertView makes a new row.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
