/*
 * Lists commodity type names as a category menu and highlights one row with color cj, leaving the
 * rest transparent. setDefSelect stores the row and redraws at once; defItem starts at 0, so the
 * first row is highlighted until it is called.
 */
package com.vellavo.edm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellavo.edm.bean.CommodityType;
import com.vellavo.edm.bean.EdmApplication;
import com.alrelio.activitynew.R;

import java.util.List;

public class ShopLeftFraAdapter extends BaseAdapter {
private List<CommodityType> list = null;
private LayoutInflater inflater;
private int defItem;
	public ShopLeftFraAdapter(List<CommodityType> list) {
		this.list = list;
		// The inflater comes from the application object, so no context is passed in.
		inflater = LayoutInflater.from(EdmApplication.getApp());

	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	public void setDefSelect(int position) {
		this.defItem = position;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (currentView == null) {
			viewHolder = new ViewHolder();
			currentView = inflater.inflate(R.layout.shop_condition_item,null);
		
			viewHolder.text = (TextView) currentView.findViewById(R.id.text);
			currentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) currentView.getTag();
		}
		if (defItem == position) {
			// The background is set on every bind, so a recycled view drops the highlight of its
			// old row.
			currentView.setBackgroundResource(R.color.cj);
		}else{
			currentView.setBackgroundResource(android.R.color.transparent);
		}
		if(list.size()!=0){
			viewHolder.text.setText(list.get(position).getTypeName());
		}
		return currentView;
	}

	class ViewHolder {
		TextView text;
	}

}
