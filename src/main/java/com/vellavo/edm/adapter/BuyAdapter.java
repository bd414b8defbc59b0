/*
 * Fills the flash-sale list, one row per BuyintimeList bean, with a thumbnail loaded through
 * ImageLoader, a countdown clock, shipping cost, distance, name, shop, current and struck-through
 * old price, total and remaining count. Rows are inflated from the application context and their
 * child views are cached in a ViewHolder kept as the tag, so later calls only rebind data. For the
 * countdown, one shared SimpleDateFormat turns the server, start and end time strings into epoch
 * milliseconds before they go to CustomDigitalClock together with the remaining count.
 */
package com.vellavo.edm.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavo.edm.bean.BuyintimeList;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.util.CustomDigitalClock;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 商品-秒杀Adapter
 */
public class BuyAdapter extends BaseAdapter {

	/**
	 * Held by reference; the adapter never adds or removes items itself.
	 */
	private List<BuyintimeList> list;
	private ImageLoader imageloader;
	/**
	 * Shared by all rows; time strings must match this pattern exactly or parse throws
	 * ParseException.
	 */
	private SimpleDateFormat format;

	public BuyAdapter(List<BuyintimeList> list) {
		this.list = list;
		imageloader = ImageLoader.getInstance();
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated from the application context with no parent, so the adapter needs no
			// Activity.
			convertView = LayoutInflater.from(EdmApplication.getApp()).inflate(
					R.layout.buyintime_listview, null);

			holder.seckill_pic = (ImageView) convertView
					.findViewById(R.id.seckill_pic);
			holder.seckill_transportcash = (TextView) convertView
					.findViewById(R.id.seckill_transportcash);
			holder.seckill_distance = (TextView) convertView
					.findViewById(R.id.seckill_distance);
			holder.seckill_commodity_name = (TextView) convertView
					.findViewById(R.id.seckill_commodity_name);
			holder.seckill_shopname = (TextView) convertView
					.findViewById(R.id.seckill_shopname);
			holder.seckill_now_price = (TextView) convertView
					.findViewById(R.id.seckill_now_price);
			holder.seckill_old_price = (TextView) convertView
					.findViewById(R.id.seckill_old_price);
			// Set once when the row is created; recycled rows keep the strike-through because the
			// same TextView is reused.
			holder.seckill_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 为原价加上删除线
			holder.seckill_total = (TextView) convertView
					.findViewById(R.id.seckill_total);
			holder.seckill_remainnum = (TextView) convertView
					.findViewById(R.id.seckill_remainnum);

			holder.timesale = (CustomDigitalClock) convertView
					.findViewById(R.id.timesale);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 将商品缩略图展示在ImageView中
		 */
		imageloader.displayImage(StringUtil.getCommodityPicSrc(list.get(
				position).getSeckill_shopid(), list.get(position)
				.getSeckill_cid(), "300"), holder.seckill_pic);

		/**
		 * 设置秒杀倒计时
		 */
		try {
			// All three times are parsed before setEndTime runs, so if any one string fails, the
			// clock is not updated and a recycled row keeps the countdown it showed for its
			// previous item.
			holder.timesale.setEndTime(format.parse(
					list.get(position).getServer_time()).getTime(),
					format.parse(
							list.get(position).getSeckill_start_time())
							.getTime(), format.parse(
							list.get(position).getSeckill_end_time()).getTime(),
					list.get(position).getSeckill_remainnum());
		} catch (ParseException e) {
			// Only the countdown is skipped; the text fields below are still filled for this row.
			e.printStackTrace();
		}

		/**
		 * 运费转换显示
		 */
		holder.seckill_transportcash.setText(StringUtil
				.convertransport(list.get(position).getSeckill_transportcash()));

		// The distance is shown as stored, followed by " km", with no rounding or unit conversion.
		holder.seckill_distance.setText("距离："
				+ list.get(position).getSeckill_distance() + " km");
		holder.seckill_commodity_name.setText(list.get(position)
				.getSeckill_commodity_name());
		// The shop name is wrapped in square brackets, so an empty name shows as "[]".
		holder.seckill_shopname.setText("["
				+ list.get(position).getSeckill_shopname() + "]");
		holder.seckill_now_price.setText("¥"
				+ list.get(position).getSeckill_now_price());
		holder.seckill_old_price.setText("¥"
				+ list.get(position).getSeckill_old_price());
		// The total and the remaining count are two adjacent views, so a total of 50 and 12
		// remaining read "共50份/" then "剩余12份".
		holder.seckill_total.setText("共" + list.get(position).getSeckill_total()
				+ "份/");
		holder.seckill_remainnum.setText("剩余"
				+ list.get(position).getSeckill_remainnum()+"份");

		return convertView;
	}

	/**
	 * Caches the views of one row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView seckill_pic;
		TextView seckill_transportcash, seckill_distance,
				seckill_commodity_name, seckill_shopname, seckill_now_price,
				seckill_old_price, seckill_total, seckill_remainnum;
		CustomDigitalClock timesale;
	}

}
