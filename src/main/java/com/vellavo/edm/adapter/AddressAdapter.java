/*
 * Shows a list of delivery addresses, one row per Address in the list, with name, phone, location,
 * detail, a default-address marker and a delete icon. getView reuses each row's child views
 * through a ViewHolder kept as the row's tag, and attaches a fresh MyClick carrying that row's
 * address id on every bind. Tapping delete opens a confirmation dialog, and only the positive
 * button calls http, which posts the id to the delete endpoint on the application's request queue.
 * A "success" reply posts an empty StringBuilder on the default EventBus and shows a toast, while
 * the adapter itself never removes the item from list.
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
import com.vellavo.edm.bean.Address;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {

	/**
	 * Used for the inflater, the toasts and the confirmation dialog.
	 */
	private Context con;
	/**
	 * Held by reference and never copied, so getCount and getView read whatever the caller's list
	 * holds when the view refreshes.
	 */
	private List<Address> list;
	private LayoutInflater infat;

	public AddressAdapter(Context con, List<Address> list) {
		this.con = con;
		this.list = list;
		infat = LayoutInflater.from(con);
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
		// The id is just the position, so ids shift whenever an earlier address leaves the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Child lookups happen only here, once per newly inflated row, and are cached in the
			// holder for recycled rows.
			convertView = infat.inflate(R.layout.address_item, null);
			viewholder.address_default_img = (ImageView) convertView
					.findViewById(R.id.address_default_img);
			viewholder.address_name_listview = (TextView) convertView
					.findViewById(R.id.address_name_listview);
			viewholder.address_phone_listview = (TextView) convertView
					.findViewById(R.id.address_phone_listview);
			viewholder.address_location_listview = (TextView) convertView
					.findViewById(R.id.address_location_listview);
			viewholder.address_detail_listview = (TextView) convertView
					.findViewById(R.id.address_detail_listview);

			viewholder.addressDel = (ImageView) convertView
					.findViewById(R.id.addressDel);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// A new listener is bound on each call because a recycled row may now show a different
		// address, and the old one would delete the wrong id.
		viewholder.addressDel.setOnClickListener(new MyClick(list
				.get(position).getAddress_id()));

		viewholder.address_name_listview.setText(list.get(position).getName());
		viewholder.address_phone_listview
				.setText(list.get(position).getPhone());
		viewholder.address_location_listview.setText(list.get(position)
				.getLocation());
		viewholder.address_detail_listview.setText(list.get(position)
				.getAddress_detail());

		// A value of "" or null clears the image like "0", so a recycled row does not keep the
		// checkmark from an earlier default address.
		if ("".equals(list.get(position).getIs_default())
				|| list.get(position).getIs_default() == null) {
			viewholder.address_default_img.setBackgroundColor(333333);
		} else {
			// Only the exact string "1" shows the checkmark; any other non-empty value falls
			// through to the same reset as empty or null.
			if (list.get(position).getIs_default().equals("1")) {
				viewholder.address_default_img
						.setBackgroundResource(R.drawable.checkt);
			} else {
				viewholder.address_default_img.setBackgroundColor(333333);
			}
		}

		return convertView;
	}

	/**
	 * The reply is compared as plain text: "error" and "success" each show a toast, and any other
	 * body, such as "fail", does nothing.
	 */
	private void http(final String addressid) {
		MyRequest myrequest = new MyRequest(Request.Method.POST,
				new Constant().deladdress,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (TextUtils.equals("error", response)) {
							AbToastUtil.showToast(con, "删除失败，请稍后再试");
						} else if (TextUtils.equals("success", response)) {
							// The event object carries no data; only its type reaches EventBus
							// subscribers for StringBuilder.
							EventBus.getDefault().post(new StringBuilder());
							AbToastUtil.showToast(con, "删除成功");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any transport or server error gets the same network-error toast, with no
						// retry.
						AbToastUtil.showToast(con, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The id is sent as the single form field address_id.
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("address_id", addressid);
				return map;
			}

		};
		// Caching is turned off so each delete reaches the server.
		myrequest.setShouldCache(false);
		EdmApplication.getRequestQueue().add(myrequest);

	}

	class MyClick implements View.OnClickListener {

		/**
		 * Captured per row at bind time so a later dialog still knows which address it confirms.
		 */
		String addressid = "";

		public MyClick(String addressid) {
			this.addressid = addressid;
		}

		@Override
		public void onClick(View v) {

			// Cancelling the dialog sends no request and leaves the row unchanged.
			AbDialogUtil.showAlertDialog(con, "提示", "确定要删除", new AbAlertDialogFragment.AbDialogOnClickListener() {

				@Override
				public void onPositiveClick() {
					 http(addressid);
				}

				@Override
				public void onNegativeClick() {
				}
			});
		}
	}

	class ViewHolder {
		ImageView address_default_img, addressDel;
		TextView address_name_listview, address_phone_listview,
				address_location_listview, address_detail_listview;
	}

}
