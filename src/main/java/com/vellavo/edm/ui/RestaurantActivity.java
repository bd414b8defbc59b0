/*
 * Shows the shopping cart grouped by shop. onCreate sets a custom title bar, shows the provider's
 * street if there is one, and posts a cart request. The reply's "shopcarts" array is parsed into
 * Shopcart objects. For each one a shop block is inflated, filled with one row per CartItem and
 * with the shop's prices, then appended to restaurantLayout. Shops whose transport is not enabled,
 * or whose open status is "2", are greyed along with their item rows, and their totals are hidden.
 */
package com.vellavo.edm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.bean.CartItem;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.Shopcart;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RestaurantActivity extends Activity {
	private TextView locationText;
	private LinearLayout restaurantLayout;

	private ImageLoader imageloader;
	private LocationProvider locationProvider;
	private Location location;
	private LayoutInflater inflat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// called after it, for shop_normal_title to replace the standard title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.restaurant);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.shop_normal_title);

		locationProvider = LocationProvider.getInstance(this);
		location = locationProvider.getLocation();
		inflat = LayoutInflater.from(this);
		imageloader = ImageLoader.getInstance();

		locationText = (TextView) findViewById(R.id.location);
		restaurantLayout = (LinearLayout) findViewById(R.id.restaurantLayout);

		// The cart request completes asynchronously, so setLocation below fills in the street
		// before any shop block is added.
		loadshopcart();
		setLocation();
	}

	private void setLocation() {
		location = locationProvider.getLocation();
		// A blank street leaves locationText with whatever text the layout gives it.
		if (!Help.isBlank(location.getStreet())) {
			locationText.setText(location.getStreet());
		}
	}

	/**
	 * The search button opens ShopSearchActivity on top of this screen and the back button closes
	 * it; other ids do nothing.
	 */
	public void menuClick(View view) {
		switch (view.getId()) {
		case R.id.searchBtn:
			Intent intent = new Intent(this, ShopSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}

	private void loadshopcart() {
		MyRequest stringRequest = new MyRequest(Request.Method.POST,
				new Constant().laodshopcart, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty reply is ignored without a message. Otherwise the object's
						// "shopcarts" string is parsed as a list of Shopcart, and nothing is drawn
						// when that list is empty.
						if (!TextUtils.isEmpty(response)) {
							JSONObject shopcartJsonObject = JSONObject
									.parseObject(response);
							List<Shopcart> shopcartList = JSONArray
									.parseArray(
											shopcartJsonObject
													.getString("shopcarts"),
											Shopcart.class);
							shopcartJsonObject.getString("total");
							if (shopcartList.size() > 0) {
								// 设置购物车里商品的信息，价格等等
								initShopcartLayout(shopcartList);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(RestaurantActivity.this,
								R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("user_mappoint", "31.982663,120.886077");
				params.put("shopcart", "{\"3206010909\":{\"307291\":{\"307291_18774_0\":1}},\"3206011113\":{\"321237\":{\"321237_22263_0\":3}},\"3206011237\":{\"329628\":{\"329628_25545_0\":4}},\"3206011248\":{\"330069\":{\"330069_25930_0\":1},\"330070\":{\"330070_25930_0\":1},\"330071\":{\"330071_25930_0\":1}}}");
				return params;
			}
		};
		// Caching is off, so each time the screen opens the server is asked again.
		stringRequest.setShouldCache(false);
		EdmApplication.getRequestQueue().add(stringRequest);
	}

	// 设置购物车里商品的信息，价格等等
	private void initShopcartLayout(List<Shopcart> shopcartList) {
		// These shared params give each shop block full width and a 50-pixel gap below it. The
		// last block is added without them, so no gap follows it. Example: with three shops, the
		// first two get the gap and the third does not.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 50;

		for (int i = 0; i < shopcartList.size(); i++) {
			Shopcart shopcart = shopcartList.get(i);
			// The block is inflated without a parent, so its layout params come from the addView
			// call below.
			LinearLayout shopView = (LinearLayout) inflat.inflate(R.layout.shopcart_shopitem, null);
			LinearLayout cartLayout = (LinearLayout) shopView.findViewById(R.id.cartLayout);
			// Item rows are filled and added inside the shop's cartLayout before the shop block
			// itself goes on screen.
			for (CartItem ware : shopcart.getCartItems()) {
				LinearLayout cartView = (LinearLayout) inflat.inflate(R.layout.shopcart_cartitem, null);
				initCartItem(cartLayout, cartView, ware, shopView, shopcart);
				cartLayout.addView(cartView);
			}
			initShopItem(shopView, shopcart);
			if (i < shopcartList.size() - 1) {
				restaurantLayout.addView(shopView, lp);
			} else {
				restaurantLayout.addView(shopView);
			}
		}
	}

	private void initShopItem(View shopView, Shopcart shopcart) {
		TextView startPrice = (TextView) shopView.findViewById(R.id.startPrice);
		TextView disPrice = (TextView) shopView.findViewById(R.id.disPrice);
		TextView shopTotal = (TextView) shopView.findViewById(R.id.shopTotal);
		TextView transportFee = (TextView) shopView.findViewById(R.id.transportFee);
		TextView goodsTotal = (TextView) shopView.findViewById(R.id.goodsTotal);
		View overTransportLayout = shopView.findViewById(R.id.overTransportLayout);
		View startPriceLayout = shopView.findViewById(R.id.startPriceLayout);
		View closeLayout = shopView.findViewById(R.id.closeLayout);

		ImageView shop_icon = (ImageView) shopView.findViewById(R.id.shop_icon);
		imageloader.displayImage(
				StringUtil.getShopPicSrc(shopcart.getShopid()), shop_icon);
		startPrice.setText(shopcart.getStart_price());
		shopTotal.setText(shopcart.getShop_total());

		transportFee.setText(shopcart.getTransport().getTransportcash());
		goodsTotal.setText(shopcart.getGoods_total());

		// The states are checked in order. A disabled transport wins over a closed shop, and the
		// start-price hint is considered only for a shop that is neither. Both blocked states grey
		// the block and hide shopTotalLayout.
		if (!shopcart.getTransport().isEnable()) {
			shopView.setBackgroundResource(R.drawable.gray_disable);
			overTransportLayout.setVisibility(View.VISIBLE);
			shopView.findViewById(R.id.shopTotalLayout).setVisibility(View.GONE);
		} else if ("2".equals(shopcart.getShopOpenStatus())) {
			shopView.setBackgroundResource(R.drawable.gray_disable);
			closeLayout.setVisibility(View.VISIBLE);
			shopView.findViewById(R.id.shopTotalLayout).setVisibility(View.GONE);
		} else {
			boolean isShowStartPriceLayout = false;
			// When the cart does not reach the shop's start price, disPrice shows getShopDisprice
			// and the hint appears; otherwise the hint is hidden.
			if (!shopcart.satisfyStartPrice()) {
				isShowStartPriceLayout = true;
			}
			if (isShowStartPriceLayout) {
				disPrice.setText(shopcart.getShopDisprice());
				startPriceLayout.setVisibility(View.VISIBLE);
			} else {
				startPriceLayout.setVisibility(View.GONE);
			}
		}
	}

	private void initCartItem(LinearLayout cartLayout, LinearLayout cartView,
			CartItem cartItem, LinearLayout shopView, Shopcart shopcartItem) {

		TextView commodityName = (TextView) cartView.findViewById(R.id.commodityName);
		TextView spec1Name = (TextView) cartView.findViewById(R.id.spec_1_name);
		TextView spec2Name = (TextView) cartView.findViewById(R.id.spec_2_name);
		TextView price = (TextView) cartView.findViewById(R.id.price);

		commodityName.setText(cartItem.getCommodity_name());
		spec1Name.setText(cartItem.getSpec_name());
		spec2Name.setText(cartItem.getSpec_name2());
		// String.valueOf turns the price into text, so it is shown as characters rather than being
		// taken as a resource id.
		price.setText(String.valueOf(cartItem.getPrice()));

		// This uses the same two tests as initShopItem, so the rows of a greyed shop are greyed
		// too.
		if (!shopcartItem.getTransport().isEnable()
				|| "2".equals(shopcartItem.getShopOpenStatus())) {// 超出配送范围或店铺休息
			cartView.setBackgroundResource(R.drawable.gray_disable);
		}
	}
}
