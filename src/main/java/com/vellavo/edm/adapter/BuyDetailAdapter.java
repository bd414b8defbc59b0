/*
 * Lists flash-sale items on a detail screen and lets the user choose a quantity per item with plus
 * and minus buttons. The constructor casts the given context to Activity and finds two summary
 * TextViews there, selected count and total price, which every stepper click overwrites. So the
 * context must be an Activity whose layout contains both ids. getView binds item data, the
 * countdown and a fresh AddClick and MinusClick for the row's EditText and bean. The click
 * handlers clamp the count between 0 and the purchase limit, then write the count and count times
 * current price to the row, the summary views and the bean, which getView reads back when the row
 * is bound again.
 */
package com.vellavo.edm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class BuyDetailAdapter extends BaseAdapter {

	/**
	 * The beans also store the chosen count and total, so they hold selection state as well as
	 * display data.
	 */
	private List<BuyintimeList> list;
	private LayoutInflater infat;
	private Activity activity;
	/**
	 * Found once in the constructor and shared by all rows, so they show only the numbers of the
	 * item clicked last.
	 */
	private TextView seckill_selectNum, seckill_choose_total;
	// 日期相关
	private SimpleDateFormat format;
	private ImageLoader imageloader;

	private Context context;

	public BuyDetailAdapter(List<BuyintimeList> list, Context context) {
		this.list = list;
		// Inflated from the application context, while the summary views come from the passed
		// Activity.
		infat = LayoutInflater.from(EdmApplication.getApp());
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		imageloader = ImageLoader.getInstance();
		// 动态加载已选份数、总计这两个TextView
		this.context = context;
		// A context that is not an Activity makes this cast throw ClassCastException.
		activity = (Activity) context;
		// If the activity's layout lacks these ids, findViewById returns null and the first
		// stepper click throws NullPointerException.
		seckill_selectNum = (TextView) activity
				.findViewById(R.id.seckill_selectNum);
		seckill_choose_total = (TextView) activity
				.findViewById(R.id.seckill_choose_total);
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
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = infat.inflate(R.layout.singleseckill_listview, null);

			viewholder.seckill_pic = (ImageView) convertView
					.findViewById(R.id.single_seckill_pic);
			viewholder.seckill_transportcash = (TextView) convertView
					.findViewById(R.id.single_seckill_transportcash);
			viewholder.seckill_distance = (TextView) convertView
					.findViewById(R.id.single_seckill_distance);
			viewholder.seckill_commodity_name = (TextView) convertView
					.findViewById(R.id.single_seckill_commodity_name);
			viewholder.seckill_shopname = (TextView) convertView
					.findViewById(R.id.single_seckill_shopname);
			viewholder.seckill_now_price = (TextView) convertView
					.findViewById(R.id.single_seckill_now_price);
			viewholder.seckill_old_price = (TextView) convertView
					.findViewById(R.id.single_seckill_old_price);
			viewholder.seckill_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 为原价加上删除线
			viewholder.seckill_total = (TextView) convertView
					.findViewById(R.id.single_seckill_total);
			viewholder.seckill_remainnum = (TextView) convertView
					.findViewById(R.id.single_seckill_remainnum);
			viewholder.seckill_activity_name = (TextView) convertView
					.findViewById(R.id.single_seckill_activity_name);
			viewholder.seckill_num = (TextView) convertView
					.findViewById(R.id.single_seckill_num);

			viewholder.add = (ImageView) convertView
					.findViewById(R.id.seckill_addNum);

			viewholder.numEditText = (EditText) convertView
					.findViewById(R.id.seckill_number);
			viewholder.add = (ImageView) convertView
					.findViewById(R.id.seckill_addNum);
			viewholder.minus = (ImageView) convertView
					.findViewById(R.id.seckill_minusNum);

			viewholder.single_seckill_timesale = (CustomDigitalClock) convertView
					.findViewById(R.id.single_seckill_timesale);

			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The listeners and the count are bound on every call, so a recycled view adjusts the item
		// at this position.
		viewholder.add.setOnClickListener(new AddClick(
				viewholder.numEditText, list.get(position)));
		viewholder.minus.setOnClickListener(new MinusClick(
				viewholder.numEditText, list.get(position)));
		// A bean with no stored selection shows "0", so the row starts empty until a button is
		// pressed.
		viewholder.numEditText.setText(TextUtils.isEmpty(list.get(position).getSeckill_selectNum()) ? "0"
				: list.get(position).getSeckill_selectNum());

		try {
			// All three time strings must parse before the clock is set; one bad string leaves a
			// recycled clock showing its previous item.
			viewholder.single_seckill_timesale.setEndTime(format.parse(
					list.get(position).getServer_time()).getTime(),
					format.parse(
							list.get(position).getSeckill_start_time())
							.getTime(), format.parse(
							list.get(position).getSeckill_end_time()).getTime(),
					list.get(position).getSeckill_remainnum());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The raw value is shown after the prefix, with no conversion step.
		viewholder.seckill_transportcash.setText("运费：¥"
				+ list.get(position).getSeckill_transportcash());

		viewholder.seckill_distance.setText("距离："
				+ list.get(position).getSeckill_distance() + " km");
		viewholder.seckill_commodity_name.setText(list.get(position)
				.getSeckill_commodity_name());
		viewholder.seckill_shopname.setText("["
				+ list.get(position).getSeckill_shopname() + "]");
		viewholder.seckill_now_price.setText("¥"
				+ (list.get(position).getSeckill_now_price()));
		viewholder.seckill_old_price.setText("¥"
				+ (list.get(position).getSeckill_old_price()));
		viewholder.seckill_total.setText("共"
				+ list.get(position).getSeckill_total() + "份/");
		viewholder.seckill_remainnum.setText("剩余"
				+ list.get(position).getSeckill_remainnum() + "份");

		viewholder.seckill_activity_name.setText(list.get(position)
				.getSeckill_activities_name());

		// The purchase limit read here is also the cap in AddClick, so a limit of 3 shows "限购3份"
		// and stops the count at 3.
		viewholder.seckill_num
				.setText("限购" + list.get(position).getSeckill_num() + "份");

		imageloader.displayImage(StringUtil.getCommodityPicSrc(list.get(
				position).getSeckill_shopid(), list.get(position)
				.getSeckill_cid(), "300"), viewholder.seckill_pic);

		return convertView;
	}

	/**
	 * Caches one row's views, including its stepper controls, so recycled rows only rebind data.
	 */
	class ViewHolder {
		ImageView seckill_pic;
		TextView seckill_transportcash, seckill_distance,
				seckill_commodity_name, seckill_shopname, seckill_now_price,
				seckill_old_price, seckill_total, seckill_remainnum;
		TextView seckill_activity_name, seckill_num;
		TextView seckill_selectNum;
		CustomDigitalClock single_seckill_timesale;

		ImageView add, minus;
		EditText numEditText;
	}

	/** +、秒杀数字的监听器内部类 */
	class AddClick implements View.OnClickListener {

		/**
		 * The row's EditText at bind time, which is read for the current count and written with
		 * the new one.
		 */
		EditText edittext;
		/**
		 * The bean whose limit and price are used and whose count and total are updated.
		 */
		BuyintimeList info;

		public AddClick(EditText edittext, BuyintimeList info) {
			this.edittext = edittext;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			int now_num_int;
			String now_num_String = edittext.getText().toString();
			// The field holds digits only (inputType number); an emptied field counts as 0.
			now_num_int = TextUtils.isEmpty(now_num_String) ? 0 : Integer.parseInt(now_num_String);
			// At the limit the count stays the same, but the views and bean below are still
			// rewritten.
			if (now_num_int < info.getSeckill_num()) {
				now_num_int++;
			}
			edittext.setText(String.valueOf(now_num_int));// 直接将这个选中数量显示在购物确认栏中的控件上
			seckill_selectNum.setText(String.valueOf(now_num_int));
			// Count times unit price as float: 2 items at 4.5 give 9.0f, shown as "9.0" in the
			// summary and stored on the bean as that string.
			Float total = now_num_int * info.getSeckill_now_price();
			seckill_choose_total.setText(String.valueOf(total));
			// Both values are written back so getView can restore the count after the row is
			// recycled.
			info.setSeckill_choose_total(String.valueOf(total));
			info.setSeckill_selectNum(String.valueOf(now_num_int));
		}
	}

	/** -、秒杀数字的监听器内部类 */
	class MinusClick implements View.OnClickListener {

		/**
		 * The row's EditText captured at bind time, read for the count and rewritten with the
		 * result.
		 */
		EditText edittext;
		/**
		 * The bean whose price is used and whose stored count and total are updated.
		 */
		BuyintimeList info;

		public MinusClick(EditText edittext, BuyintimeList info) {
			this.edittext = edittext;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			int now_num_int;
			String now_num_String = edittext.getText().toString();
			// The same parsing as AddClick: an empty field is treated as 0.
			now_num_int = TextUtils.isEmpty(now_num_String) ? 0 : Integer.parseInt(now_num_String);

			// The count never drops below 0; pressing minus at 0 still writes 0 and a total of 0.0
			// everywhere.
			if (now_num_int > 0) {
				now_num_int--;
			}
			edittext.setText(String.valueOf(now_num_int));// 直接将这个选中数量显示在购物确认栏中的控件上
			seckill_selectNum.setText(String.valueOf(now_num_int));
			Float now_price = info.getSeckill_now_price();
			// Recomputed from the new count, so going from 2 to 1 at 4.5 each shows 4.5.
			Float total = now_num_int * now_price;
			seckill_choose_total.setText(String.valueOf(total));
			info.setSeckill_choose_total(String.valueOf(total));
			// Keeping the bean in step means the next getView and later readers of the list see
			// this count.
			info.setSeckill_selectNum(String.valueOf(now_num_int));
		}

	}

}
