/*
 * Lists a user's collected shops, each row showing the shop picture loaded by shop id, the name, a
 * star image chosen from the rating, opening time, distance, minimum order price and delivery fee.
 * Each row's cancel icon opens a confirm dialog, and confirming calls http with that row's collid,
 * which posts it to the cancel endpoint. A reply of exactly "1" is success: a toast, then a new
 * StringBuilder posted on the default EventBus. The adapter never edits its list itself, so a
 * cancelled shop stays shown until the held list changes and the adapter is notified.
 */
package com.vellavo.edm.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.ShopCollection;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/*
 * 商铺收藏adapter
 */
public class ShopCollectionAdapter extends BaseAdapter {
	private List<ShopCollection> list;
	private LayoutInflater infat;
	/**
	 * Shared ImageLoader singleton, which must be initialized with a configuration before
	 * displayImage is first called.
	 */
	private ImageLoader imageloader;
	private Context context;

	public ShopCollectionAdapter(List<ShopCollection> list, Context context) {
		this.list = list;
		this.context = context;
		infat = LayoutInflater.from(context);
		imageloader = ImageLoader.getInstance();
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
		ViewHolder holder = null;
		// Only a new row inflates and looks up its eight views; a recycled row takes the
		// ViewHolder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = infat.inflate(R.layout.shop_collectionitem, null);
			holder.coll_shop_img = (ImageView) convertView.findViewById(R.id.coll_shop_img);
			holder.coll_shop_name = (TextView) convertView.findViewById(R.id.coll_shop_name);
			holder.coll_shop_star = (ImageView) convertView.findViewById(R.id.coll_shop_star);
			holder.coll_cancelbtn = (ImageView) convertView.findViewById(R.id.coll_cancelbtn);
			holder.coll_shop_open = (TextView) convertView.findViewById(R.id.coll_shop_open);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.startprice = (TextView) convertView.findViewById(R.id.startprice);
			holder.transport = (TextView) convertView.findViewById(R.id.transport);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bound on every call so a recycled row cancels its current collection
		holder.coll_cancelbtn.setOnClickListener(new MyClick(
				list.get(position).getCollid()));

		// The picture loads asynchronously into the holder's view from a URL built from the shop
		// id.
		imageloader.displayImage(StringUtil.getShopPicSrc(list.get(position).getShopid()),
				holder.coll_shop_img);
		holder.coll_shop_name.setText(list.get(position).getShopname());
		// If the rating comes as text it must parse as a number, otherwise binding this row
		// throws.
		double num = Double.valueOf(list.get(position).getComments());
		// The checks run in order, so a boundary value takes the lower image: 2.0 shows one star,
		// 4.0 three stars; the top rating 5 and anything above show five.
		if (num < 1) {
			// Ratings under 1, such as 0.5 or a negative value, show the zero image.
			holder.coll_shop_star.setImageResource(R.drawable.zero);
		} else if (num >= 1 && num <= 2) {
			holder.coll_shop_star.setImageResource(R.drawable.one);
		} else if (num >= 2 && num <= 3) {
			holder.coll_shop_star.setImageResource(R.drawable.two);
		} else if (num >= 3 && num <= 4) {
			holder.coll_shop_star.setImageResource(R.drawable.three);
		} else if (num >= 4 && num < 5) {
			// Only ratings from above 4 to under 5 reach this image, for example 4.5.
			holder.coll_shop_star.setImageResource(R.drawable.four);
		} else {
			holder.coll_shop_star.setImageResource(R.drawable.five);
		}
		holder.coll_shop_open.setText(Constant.getOpenTime(list.get(position).getOpeninghours()));
		// These labels are built by string concatenation, so a missing value shows as the text
		// null.
		holder.distance.setText("距离:" + list.get(position).getDistance() + "公里");
		holder.startprice.setText("起送价:" + list.get(position).getStartprice() + "元");
		holder.transport.setText("配送费:" + list.get(position).getPeiprice() + "元");
		return convertView;
	}

	class ViewHolder {
		ImageView coll_shop_img;
		TextView coll_shop_name;
		ImageView coll_shop_star;
		ImageView coll_cancelbtn;
		TextView coll_shop_open;
		TextView distance;
		TextView startprice;
		TextView transport;
	}

	/**
	 * 取消收藏
	 * 
	 * @param collid
	 *            收藏的id
	 */
	private void http(final String collid) {
		// The request is only queued here; the toast comes later from one of the two listeners.
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().cancelshopcoll,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// TextUtils.equals treats a null reply as unequal, so null and any text
						// but "1" both show the failure toast.
						if (TextUtils.equals("1", response)) {
							AbToastUtil.showToast(context, "取消成功");
							// A fresh empty StringBuilder serves as the event; only subscribers
							// for that type receive it, and it carries no collid.
							EventBus.getDefault().post(new StringBuilder());
						} else {
							AbToastUtil.showToast(context, "取消失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(context, R.string.network_error);
					}
				}) {
			// Form body of the POST, with collid as its only parameter.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				map.put("collid", collid);
				return map;
			}
		};
		// Caching is off so every cancel reaches the server.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	/*
	 * 取消收藏商铺的点击事件
	 */
	class MyClick implements View.OnClickListener {
		/**
		 * Fixed when the row is bound, so the dialog cancels the shop shown at that moment.
		 */
		String collid;

		public MyClick(String collid) {
			this.collid = collid;
		}

		@Override
		public void onClick(View v) {
			AbDialogUtil.showAlertDialog(context, "提示", "你确定要取消收藏吗？",
					new AbAlertDialogFragment.AbDialogOnClickListener() {

						@Override
						public void onPositiveClick() {
							// The request is sent only after the user confirms.
							http(collid);
						}

						// Declining sends nothing.
						@Override
						public void onNegativeClick() {

						}
					});
		}
	}
}
