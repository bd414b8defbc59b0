/*
 * Shows the user's saved delivery addresses and one form used both to add and to edit them. The
 * list comes from the addresslist request and is refilled after a save or a delete; tapping a row
 * fetches that address into the form, while the add button fills it from the current location.
 * showForm and onEvent set editing, location and user_mappoint, which save then reads, so the form
 * must be shown before it is saved.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.AddressAdapter;
import com.vellavo.edm.bean.Address;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址: the saved addresses, deleted from their rows (AddressAdapter), added or edited (tap a
 * row) in the form add_address_tab_id, whose point can be picked on the map.
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.address_listview)
	ListView address_listview;
	@AbIocView(id = R.id.add_address)
	View add_address;
	@AbIocView(id = R.id.add_address_tab_id)
	View add_address_tab_id;
	@AbIocView(id = R.id.i4)
	ImageView i4;
	@AbIocView(id = R.id.address)
	EditText address;
	@AbIocView(id = R.id.reciver)
	EditText reciver;
	@AbIocView(id = R.id.phone)
	EditText phone;
	@AbIocView(id = R.id.savechecked)
	CheckBox savechecked;
	@AbIocView(id = R.id.save_edit)
	View save_edit;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	/**
	 * Shared by reference with AddressAdapter; http() refills it in place, so the adapter only
	 * needs notifyDataSetChanged.
	 */
	private List<Address> list = new ArrayList<Address>();
	private AddressAdapter adapter;
	/** The address being edited, null while adding one. */
	private Address editing;
	/** District and map point of the address in the form. */
	private String location, user_mappoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		// Registering lets onEvent receive the StringBuilder events; onDestroy unregisters so the
		// bus keeps no reference to a finished screen.
		EventBus.getDefault().register(this);
		title_msg.setText("收货地址");
		title_return.setOnClickListener(this);
		add_address.setOnClickListener(this);
		i4.setOnClickListener(this);
		save_edit.setOnClickListener(this);
		adapter = new AddressAdapter(this, list);
		address_listview.setAdapter(adapter);
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's id goes to the server and the form opens only when the server's copy
				// comes back.
				edit(list.get(position).getAddress_id());
			}
		});
		// First load of the list; the adapter shows nothing until it answers.
		http();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * An empty StringBuilder comes from AddressAdapter after a delete; one holding a street comes
	 * from LocationTwoActivity after a point was picked for the form.
	 */
	public void onEvent(StringBuilder street) {
		if (street.length() == 0) {
			http();
		} else {
			// The event carries only the street text, so the district and the map point are taken
			// from the LocationProvider's current location.
			Location l = LocationProvider.getInstance(this).getLocation();
			location = l.getAddress();
			user_mappoint = l.getUserMappoint();
			// The form's district and point now follow the picked place, so a save posts them.
			address.setText(street);
		}
	}

	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().addresslist, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				// An empty answer or "notlogin" leaves the rows already shown untouched.
				if (!TextUtils.isEmpty(data) && !"notlogin".equals(data)) {
					list.clear();
					list.addAll(JSON.parseArray(data, Address.class));
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(AddressListActivity.this, R.string.network_error);
			}
		});
		// No cache, so each call gets the server's latest list and not an earlier answer.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	/**
	 * 编辑: the form is filled from the server's copy of the address.
	 */
	private void edit(final String address_id) {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().infoaddress, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				// An empty answer leaves the form hidden.
				if (!TextUtils.isEmpty(data)) {
					showForm(JSON.parseObject(data, Address.class));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(AddressListActivity.this, R.string.network_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				// getParams runs when the queue sends the request, which is why the id is a final
				// parameter.
				map.put("address_id", address_id);
				return map;
			}
		};
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	/**
	 * A new address starts at the current location.
	 */
	private void showForm(Address a) {
		// This choice decides what save posts: null goes to saveaddress without an id, an Address
		// goes to editaddress with its address_id.
		editing = a;
		if (a == null) {
			Location l = LocationProvider.getInstance(this).getLocation();
			location = l.getAddress();
			user_mappoint = l.getUserMappoint();
			address.setText(l.getStreet());
			reciver.setText("");
			phone.setText("");
			savechecked.setChecked(false);
		} else {
			location = a.getLocation();
			user_mappoint = a.getUser_mappoint();
			address.setText(a.getAddress_detail());
			reciver.setText(a.getName());
			phone.setText(a.getPhone());
			// Only "1" ticks the default box; anything else, null included, leaves it clear.
			savechecked.setChecked("1".equals(a.getIs_default()));
		}
		add_address_tab_id.setVisibility(View.VISIBLE);
	}

	private void save() {
		final String detail = address.getText().toString().trim();
		final String name = reciver.getText().toString().trim();
		final String mobile = phone.getText().toString().trim();
		// Checks run in the order detail, receiver, phone; the first failure shows its toast and
		// nothing is sent.
		if (Help.isBlank(detail)) {
			AbToastUtil.showToast(this, "请填写详细地址");
			return;
		}
		if (Help.isBlank(name)) {
			AbToastUtil.showToast(this, "请填写收货人");
			return;
		}
		if (!Help.isAllPhone(mobile)) {
			AbToastUtil.showToast(this, "请填写正确的联系电话");
			return;
		}
		// Copied so that a form opened again before this request is sent does not change which
		// address it updates.
		final Address a = editing;
		MyRequest request = new MyRequest(Request.Method.POST, a == null ? new Constant().saveaddress : new Constant().editaddress,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				// Only the exact text "success" counts; then the form closes and the list reloads
				// to show the change.
				if ("success".equals(data)) {
					AbToastUtil.showToast(AddressListActivity.this, "保存成功");
					add_address_tab_id.setVisibility(View.GONE);
					http();
				} else {
					AbToastUtil.showToast(AddressListActivity.this, "保存失败,请稍后再试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(AddressListActivity.this, R.string.network_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				if (a != null) {
					map.put("address_id", a.getAddress_id());
				}
				map.put("name", name);
				map.put("phone", mobile);
				// No district is known before the first reverse geocode.
				map.put("location", StringUtil.notnull(location));
				map.put("address_detail", detail);
				// The box is read when the request is sent and posted as "1" or "0".
				map.put("is_default", savechecked.isChecked() ? "1" : "0");
				map.put("user_mappoint", user_mappoint);
				return map;
			}
		};
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			// Finishes the top of the AppManager stack, which is this screen while it is in front.
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.add_address:
			showForm(null);
			break;
		case R.id.i4:
			// 地图选点; the street comes back in onEvent(StringBuilder)
			Intent intent = new Intent(this, LocationTwoActivity.class);
			intent.putExtra("result", true);
			startActivity(intent);
			break;
		case R.id.save_edit:
			save();
			break;
		default:
			break;
		}
	}
}
