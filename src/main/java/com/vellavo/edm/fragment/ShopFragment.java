/*
 * Shows the shopping cart as one row per shop, each holding its item rows, and lets the user
 * change quantities, delete items or whole shops, and go to checkout. On each resume it rebuilds
 * the rows: if the locally stored cart in ShopcartUtil is not empty, it posts that cart and the
 * user's map point to the server, and the reply's shop list and grand total fill the layout. After
 * that, quantity edits go through EditTextOnChange, which writes each new count to ShopcartUtil
 * and shifts the shop, goods and grand totals in place by price times the change, without asking
 * the server again. The settle button reads which warning panels are visible on the shop rows to
 * choose between an alert, a confirm dialog or an order request, whose reply opens the order
 * screen only when a username is stored.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;
import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.DefaultRetryPolicy;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.bean.CartItem;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.Shopcart;
import com.vellavo.edm.bean.ShopcartCommodity;
import com.vellavo.edm.listener.OnConfirmDialogListener;
import com.vellavo.edm.ui.HomeActivity;
import com.vellavo.edm.ui.LoginActivity;
import com.vellavo.edm.ui.ShopCommodityActivity;
import com.vellavo.edm.ui.ShopListActivity;
import com.vellavo.edm.ui.ShopcartOrderActivity;
import com.vellavo.edm.util.AlertDialog;
import com.vellavo.edm.util.Arith;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.util.StringUtil;
import com.vellavo.edm.view.ConfirmDialog;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.open.utils.Util;

import java.util.List;
import java.util.Map;

public class ShopFragment extends Fragment implements OnClickListener {
	/**
	 * Host activity, cast in onAttach; every Intent, dialog and toast in this fragment is built on
	 * it.
	 */
	private  HomeActivity activity;
	/**
	 * Preferences taken from the host; a non-empty "username" entry here is what counts as logged
	 * in.
	 */
	private SharedPreferences user;
	private LayoutInflater inflat;
	private View emptyShopcart;
	private View homeview;
	private LocationProvider provider;
	private LinearLayout shopcartLayout;
	private ShopcartUtil shopcartutil;
	private TextView totalText;
	private TextView title_msg;
	private Button go_settle;
	private ImageView title_return;
	private LoadDialog loaddialog;

	/**
	 * Used only to load shop icons into the shop rows.
	 */
	private ImageLoader imageloader;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeActivity, or this cast throws ClassCastException; the user
		// preferences are read from its field right after.
		this.activity=(HomeActivity) activity;
		this.user=this.activity.user;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers come from getInstance, so the cart contents and the location are shared
		// with the rest of the app rather than owned by this fragment.
		shopcartutil=ShopcartUtil.getInstance(activity);
		provider=LocationProvider.getInstance(activity);
		loaddialog = new LoadDialog(activity, "正在 查询中");
		inflat=LayoutInflater.from(activity);

		imageloader = ImageLoader.getInstance();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("load----------->","11111111111111111");
		// The inflated view is kept in a field and returned again on later calls, so its child
		// views, including shop rows already added, survive while the fragment object lives;
		// onResume clears those rows before refilling.
		if(homeview==null){
			Log.i("load----------->","2222222222222");
			homeview=inflater.inflate(R.layout.shopcart, null);
		}
		return homeview;
	}
	/**
	 * Looks up the views and sets listeners on the cached root; it runs on every resume, so each
	 * call only overwrites the same fields and listeners.
	 */
	private void initView(){
		shopcartLayout=(LinearLayout) homeview.findViewById(R.id.shopcartLayout);
		totalText=(TextView) homeview.findViewById(R.id.total);
		emptyShopcart=homeview.findViewById(R.id.emptyShopcart);
		homeview.findViewById(R.id.shopnear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ShopListActivity.class);
				// The "near" extra asks ShopListActivity for nearby shops when the user wants to
				// shop from an empty or short cart.
				intent.putExtra("near", true);
				startActivity(intent);
			}
		});
		title_msg=(TextView) homeview.findViewById(R.id.title_msg);
		title_msg.setText("购物车");
		title_return = (ImageView) homeview.findViewById(R.id.title_return);
		title_return.setVisibility(View.GONE);
		go_settle=(Button) homeview.findViewById(R.id.go_settle);
		go_settle.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		initView();
		// Old shop rows are removed first, so rows from an earlier resume are neither added twice
		// nor left over once an order has emptied the cart. An empty cart sends no request.
		shopcartLayout.removeAllViews();
		if(shopcartutil.getShopcart().isEmpty()){
			emptyShopcart.setVisibility(View.VISIBLE);
			// With nothing stored locally the grand total is set directly to "0", because later
			// arithmetic parses this text as a double.
			totalText.setText("0");
		}else{
			emptyShopcart.setVisibility(View.GONE);
			shopcartLayout.setVisibility(View.VISIBLE);
			loadshopcart();
		}

	}
	/**
	 * Posts the local cart to the server and builds the shop rows from the reply, whose JSON holds
	 * a "shopcarts" array of Shopcart objects and a "total" string for the grand total.
	 */
	private void loadshopcart() {
		loaddialog.show();
		MyRequest stringRequest = new MyRequest(Request.Method.POST,new Constant().laodshopcart,new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				Log.i("购物车",data);
				loaddialog.dismiss();
				// A blank reply only dismisses the dialog and leaves the layout empty; an empty
				// "shopcarts" list likewise adds no rows, though the total is still shown.
				if(!TextUtils.isEmpty(data)){
					JSONObject shopcartJsonObject=JSONObject.parseObject(data);
					List<Shopcart> shopcartList = JSONArray.parseArray(
							shopcartJsonObject.getString("shopcarts"),
							Shopcart.class);
					String total=shopcartJsonObject.getString("total");
					totalText.setText(total);
					if(shopcartList.size()>0){
						initShopcartLayout(shopcartList);
					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loaddialog.dismiss();
				AbToastUtil.showToast(activity,R.string.network_error);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				// The server is sent the raw local cart as JSON together with the user's map
				// point, and replies with the priced, per-shop version.
				map.put("user_mappoint",provider.getLocation().getUserMappoint());
				map.put("shopcart", shopcartutil.getShopcart().toJSONString());
				return map;
			}
		};
		// Caching is off so every resume gets fresh prices and shop status; the retry policy
		// allows a 20 second timeout, one retry and a backoff multiplier of 1.0.
		stringRequest.setShouldCache(false);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				1, 1.0f));
		EdmApplication.getRequestQueue().add(stringRequest);
	}
	/**
	 * Adds one inflated shop row per Shopcart, in list order, each holding one inflated item row
	 * per CartItem; item rows are built before the shop row so the watchers they get can find the
	 * shop's total views.
	 */
	private void initShopcartLayout(List<Shopcart> shopcartList) {
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margin is in pixels; the single LayoutParams object is shared by every shop row
		// except the last.
		lp.bottomMargin=50;
		for (int i = 0; i < shopcartList.size(); i++) {
			Shopcart shopcart = shopcartList.get(i);
			LinearLayout shopView = (LinearLayout) inflat.inflate(R.layout.shopcart_shopitem, null);
			LinearLayout cartLayout=(LinearLayout) shopView.findViewById(R.id.cartLayout);
			List<CartItem> cartItems=shopcart.getCartItems();
			for (CartItem cartItem : cartItems) {
				LinearLayout cartView = (LinearLayout) inflat.inflate(R.layout.shopcart_cartitem, null);
				initCartItem(cartLayout,cartView,cartItem,shopView,shopcart);
				cartLayout.addView(cartView);
			}
			initShopItem(shopView,shopcart);
			//最后一个shopView 跟footer 最紧 不设置边距
			if(i<shopcartList.size()-1){
				shopcartLayout.addView(shopView,lp);
			}else{
				shopcartLayout.addView(shopView);
			}
		}
	}
	/**
	 * Fills a shop row and picks one of three states in priority order: out of delivery range,
	 * closed (open status "2"), or open, where the start price hint is shown only if the goods
	 * total is still too low.
	 */
	private void initShopItem(View shopView,Shopcart shopcart) {
		TextView shopName=(TextView) shopView.findViewById(R.id.shopName);
		TextView startPrice=(TextView) shopView.findViewById(R.id.startPrice);
		TextView disPrice=(TextView) shopView.findViewById(R.id.disPrice);
		TextView shopTotal=(TextView) shopView.findViewById(R.id.shopTotal);
		TextView transportFee=(TextView) shopView.findViewById(R.id.transportFee);
		TextView goodsTotal=(TextView) shopView.findViewById(R.id.goodsTotal);
		View overTransportLayout=shopView.findViewById(R.id.overTransportLayout);
		View startPriceLayout =shopView.findViewById(R.id.startPriceLayout);
		View closeLayout=shopView.findViewById(R.id.closeLayout);
		ImageView deleteBtn =(ImageView) shopView.findViewById(R.id.deleteBtn);
		ImageView shop_icon =(ImageView) shopView.findViewById(R.id.shop_icon);
		imageloader.displayImage(StringUtil.getShopPicSrc(shopcart.getShopid()), shop_icon);

		shopName.setText(shopcart.getShop_name());
		// Tapping the shop name opens that shop's commodity list.
		shopName.setOnClickListener(new OnShopClickListener(shopcart.getShopid(),shopcart.getShop_name()));
		startPrice.setText(shopcart.getStart_price());
		shopTotal.setText(shopcart.getShop_total());
		transportFee.setText(shopcart.getTransport().getTransportcash());
		goodsTotal.setText(shopcart.getGoods_total());
		deleteBtn.setOnClickListener(new DeleteShopClick(shopView,shopcart));
		//判断商家的配送范围
		if(!shopcart.getTransport().isEnable()){
			shopView.setBackgroundResource(R.drawable.gray_disable);
			overTransportLayout.setVisibility(View.VISIBLE);
			View shopTotalLayout=shopView.findViewById(R.id.shopTotalLayout);
			// Hiding the shop total leaves its text in place, so DeleteShopClick can still parse
			// it when this shop is deleted.
			shopTotalLayout.setVisibility(View.GONE);

		}else if("2".equals(shopcart.getShopOpenStatus())){
			shopView.setBackgroundResource(R.drawable.gray_disable);
			closeLayout.setVisibility(View.VISIBLE);
			View shopTotalLayout=shopView.findViewById(R.id.shopTotalLayout);
			shopTotalLayout.setVisibility(View.GONE);
		}else{
			//判断商家起送价
			boolean isShowStartPriceLayout = !shopcart.satisfyStartPrice();
			if(isShowStartPriceLayout){
				disPrice.setText(shopcart.getShopDisprice());
				startPriceLayout.setVisibility(View.VISIBLE);
			}else{
				startPriceLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Fills one item row; 99 is the maximum quantity, so the plus button starts disabled at 99 or
	 * more.
	 */
	private void initCartItem(LinearLayout cartLayout,LinearLayout cartView,CartItem cartItem,LinearLayout shopView,Shopcart shopcart) {
		TextView commodityName=(TextView) cartView.findViewById(R.id.commodityName);
		TextView spec1Name=(TextView) cartView.findViewById(R.id.spec_1_name);
		TextView spec2Name=(TextView) cartView.findViewById(R.id.spec_2_name);
		TextView price=(TextView) cartView.findViewById(R.id.price);
		ImageView minusNum = (ImageView) cartView.findViewById(R.id.minusNum);
		EditText numEdit=(EditText) cartView.findViewById(R.id.num);
		ImageView addNum = (ImageView) cartView.findViewById(R.id.addNum);
		commodityName.setText(cartItem.getCommodity_name());
		spec1Name.setText(cartItem.getSpec_name());
		spec2Name.setText(cartItem.getSpec_name2());
		price.setText(String.valueOf(cartItem.getPrice()));
		numEdit.setText(String.valueOf(cartItem.getCartNum()));

		if (cartItem.getCartNum()>=99){
			addNum.setEnabled(false);
		}else{
			addNum.setEnabled(true);
		}

		// Items of an out-of-range or closed shop get no watcher or button listeners, so their
		// quantities can't change here and never move the totals.
		if (!shopcart.getTransport().isEnable()||"2".equals(shopcart.getShopOpenStatus())) {
			numEdit.setEnabled(false);
			addNum.setEnabled(false);
			minusNum.setEnabled(false);
			cartView.setBackgroundResource(R.drawable.gray_disable);
		}else{
			numEdit.addTextChangedListener(new EditTextOnChange(shopView,cartLayout,cartView, shopcart,cartItem));
			addNum.setOnClickListener(new AddNumClick(numEdit));
			minusNum.setOnClickListener(new MinusNumClick(numEdit));
		}
	}
	/**
	 * Raises the quantity text by one and caps it at 99: 98 becomes 99, and 99 becomes 100 and is
	 * clamped back to 99; writing the text fires EditTextOnChange, which does the store update and
	 * totals.
	 */
	class AddNumClick implements OnClickListener {
		private EditText editText;
		public AddNumClick(EditText editText) {
			this.editText=editText;
		}
		@Override
		public void onClick(View v) {
			// Assumes the field holds a plain integer; non-numeric text would throw
			// NumberFormatException here.
			int cart_num=Integer.parseInt(editText.getText().toString());
			cart_num=++cart_num>99?99:cart_num;
			editText.setText(String.valueOf(cart_num));
		}
	}
	/**
	 * Lowers the quantity text by one and floors it at 0; going from 1 to 0 makes the watcher ask
	 * whether to delete the item.
	 */
	class MinusNumClick implements OnClickListener {
		private EditText editText;
		public MinusNumClick(EditText editText) {
			this.editText=editText;
		}
		@Override
		public void onClick(View v) {
			int cart_num=Integer.parseInt(editText.getText().toString());
			cart_num=--cart_num<0?0:cart_num;
			editText.setText(String.valueOf(cart_num));
		}
	}
	/**
	 * Watches one item's quantity field; it records the old count before each edit, then saves the
	 * new count and adds price times the difference to the shop, goods and grand totals.
	 */
	class EditTextOnChange implements TextWatcher {
		int before_num;
		int now;
		private LinearLayout shopView;
		private LinearLayout cartLayout;
		private LinearLayout cartView;
		private Shopcart shopcart;
		private CartItem cartItem;
		TextView disPrice;
		TextView shopTotal;
		TextView goodsTotal;
		View startPriceLayout;
		/**
		 * Rebuilt on every text change from the same shopcart and cartItem, and read later by the
		 * delete dialog's positive button.
		 */
		ShopcartCommodity shopcartCommodity;
		public EditTextOnChange(LinearLayout shopView,LinearLayout cartLayout,LinearLayout cartView,final Shopcart shopcart,final CartItem cartItem) {
			this.shopView=shopView;
			this.cartLayout=cartLayout;
			this.cartView=cartView;
			this.shopcart=shopcart;
			this.cartItem=cartItem;
			disPrice=(TextView) shopView.findViewById(R.id.disPrice);
			shopTotal=(TextView) shopView.findViewById(R.id.shopTotal);
			goodsTotal=(TextView) shopView.findViewById(R.id.goodsTotal);
			startPriceLayout =shopView.findViewById(R.id.startPriceLayout);
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// A blank field counts as 0, so typing into an emptied field adds the full new
			// quantity: with price 2.5, going from "" to "3" adds 7.5.
			if(Help.isBlank(s.toString())){
				before_num=0;
			}else{
				before_num= Integer.parseInt(s.toString());
			}

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (TextUtils.isEmpty(s.toString())) {
				// Only the local reference is replaced; the field's text stays empty, but the
				// count used below is 0.
				s = "0";
			}
			if ((s.toString()).startsWith("0")
					&& s.toString().length() > 1) {
				//去掉开头的0
				s = s.toString().substring(1);
			}
			final ImageView addNum = (ImageView) cartView.findViewById(R.id.addNum);
			now=Integer.parseInt(s.toString());
			shopcartCommodity = new ShopcartCommodity(shopcart, cartItem);
			if (now>=99){
				addNum.setEnabled(false);
			}else{
				addNum.setEnabled(true);
			}
			// The dialog is not modal in code: the totals below are already reduced by price times
			// the old count before the user answers it.
			if(now==0){
				AbDialogUtil.showAlertDialog(activity,"请注意","是否删除该商品",new AbDialogOnClickListener() {
					@Override
					public void onPositiveClick() {
						// Confirming stores a count of 0 for this item and removes its row; when
						// it was the shop's last item the shop row goes too, and only the
						// transport fee is taken off the grand total, since the goods part was
						// subtracted when the count reached 0.
						shopcartutil.updateShopcartItemNum(shopcartCommodity,now);
						cartLayout.removeView(cartView);
						if(cartLayout.getChildCount()==0){
							shopcartLayout.removeView(shopView);
							double transportcash=Double.parseDouble(shopcart.getTransport().getTransportcash());
							double total = Double.parseDouble(totalText.getText().toString());
							totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.sub(total, transportcash))));
						}
						if(shopcartLayout.getChildCount()==0){
							emptyShopcart.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onNegativeClick() {
						EditText numEdit= (EditText) cartView.findViewById(R.id.num);
						// Cancelling rewrites the old count, or "1" if it was 0 or less; that
						// fires this watcher again with before_num 0, so the totals are added
						// back: from 2 down to 0 and back to 2 with price 3 gives minus 6, then
						// plus 6.
						if(before_num<=0){
							numEdit.setText("1");
						}else{
							numEdit.setText(String.valueOf(before_num));
						}
						numEdit.selectAll();
					}
				});
			}else{
				shopcartutil.updateShopcartItemNum(shopcartCommodity,now);
			}
			// Totals move by the difference, not by recomputing: going from 2 to 5 with price 4.5
			// adds 13.5 to the shop, goods and grand totals.
			int between_num = now-before_num;
			double price= Double.parseDouble(cartItem.getPrice());
			double total = Double.parseDouble(totalText.getText().toString());
			double shoptotal = Double.parseDouble(shopTotal.getText().toString());
			double goodstotal = Double.parseDouble(goodsTotal.getText().toString());
			double subtotal=Arith.mul(price, between_num);
			shopTotal.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(shoptotal, subtotal))));
			totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(total, subtotal))));
			goodsTotal.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(goodstotal, subtotal))));
			// The new goods total is stored on the Shopcart before satisfyStartPrice is asked
			// whether the start price hint should show.
			shopcart.setGoods_total(goodsTotal.getText().toString());
			//判断起送金额
			boolean isShowStartPriceLayout = !shopcart.satisfyStartPrice();
			if(isShowStartPriceLayout){
				disPrice.setText(shopcart.getShopDisprice());
				startPriceLayout.setVisibility(View.VISIBLE);
			}else{
				startPriceLayout.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Asks for confirmation, then removes one whole shop from the stored cart and from the layout
	 * and subtracts its displayed shop total from the grand total.
	 */
	class DeleteShopClick implements OnClickListener {
		View shopView;
		Shopcart shopcart;
		public DeleteShopClick(View shopView,Shopcart shopcart) {
			this.shopView=shopView;
			this.shopcart=shopcart;
		}

		@Override
		public void onClick(View v) {
			AbDialogUtil.showAlertDialog(activity,"请注意","是否删除该商家", new AbDialogOnClickListener() {

				@Override
				public void onPositiveClick() {
					shopcartutil.removeShopItem(shopcart.getShopid());
					shopcartLayout.removeView(shopView);
					TextView shopTotal=(TextView) shopView.findViewById(R.id.shopTotal);
					double shoptotal=Double.parseDouble(shopTotal.getText().toString());
					double total =Double.parseDouble(totalText.getText().toString());
					totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.sub(total, shoptotal))));
					// Deleting the last shop row shows the empty-cart view; the grand total is
					// left at whatever the subtraction gives.
					if(shopcartLayout.getChildCount()==0){
						emptyShopcart.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNegativeClick() {

				}
			});
		}
	}
	class OnShopClickListener implements OnClickListener {

		private String shopid;
		private String shopName;
		public OnShopClickListener(String shopid,String shopName) {
			this.shopid=shopid;
			this.shopName=shopName;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,ShopCommodityActivity.class);
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopName);
			// CLEAR_TOP reuses an existing ShopCommodityActivity in the back stack, closing the
			// activities above it, instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_settle:
			// Counts are built from which warning panels are currently visible on each shop row,
			// so they match the state last set by initShopItem or a quantity edit.
			int notSatisfyStartPriceNum=0;
			int notSatisfyTransportNum=0;
			int notSatisfyOpenTime=0;
			int loop = 0;
			// The loop variable is kept after the loop so it equals the number of shop rows in the
			// checks below.
			for (loop=0; loop < shopcartLayout.getChildCount(); loop++) {
				LinearLayout shopView=(LinearLayout) shopcartLayout.getChildAt(loop);
				View startPriceLayout=shopView.findViewById(R.id.startPriceLayout);
				View overTransportLayout=shopView.findViewById(R.id.overTransportLayout);
				View closeLayout=shopView.findViewById(R.id.closeLayout);
				if(startPriceLayout.isShown()){
					notSatisfyStartPriceNum++;
				}
				if(overTransportLayout.isShown()){
					notSatisfyTransportNum++;
				}
				if(closeLayout.isShown()){
					notSatisfyOpenTime++;
				}
			}
			// Some but not all shops are below their start price: the user may confirm and order
			// anyway. If every shop is below it, or every shop is out of range, or every shop is
			// closed, an alert is shown and no order is sent.
			if(notSatisfyStartPriceNum>0&&loop!=notSatisfyStartPriceNum){
				ConfirmDialog confirmDialog = new ConfirmDialog(activity, getResources().getString(R.string.shopcart_confirm_title), getResources().getString(R.string.not_satisfy_confirm), new OnConfirmDialogListener() {
					@Override
					public void sureBtnClick() {
						loaddialog.show();
						loadShopcartOrder();
					}
					@Override
					public void cancelBtnClick() {

					}
				});
				confirmDialog.show();
			}else if(notSatisfyStartPriceNum>0&&loop==notSatisfyStartPriceNum){
				AlertDialog alertDialog = new AlertDialog(activity, getResources().getString(R.string.shopcart_confirm_title), getResources().getString(R.string.not_satisfy_alert));
				alertDialog.show();
			}else if(notSatisfyTransportNum>0&&loop==notSatisfyTransportNum){
				AlertDialog alertDialog = new AlertDialog(activity, getResources().getString(R.string.shopcart_confirm_title), getResources().getString(R.string.not_satisfytranpsport_alert));
				alertDialog.show();
			}else if(notSatisfyOpenTime>0&&loop==notSatisfyOpenTime){
				AlertDialog alertDialog = new AlertDialog(activity, getResources().getString(R.string.shopcart_confirm_title), getResources().getString(R.string.not_satisfyopentime_alert));
				alertDialog.show();
			}else{
				loadShopcartOrder();
			}

			break;
		}
	}
	/**
	 * Posts the cart, map point and, if set, the address id to the order endpoint; a non-empty
	 * reply is handed as the "data" extra to ShopcartOrderActivity.
	 */
	private void loadShopcartOrder() {
		loaddialog.show();
		provider.getLocation().getUserMappoint();
		shopcartutil.getShopcart().toJSONString();
		provider.getLocation().getAddress_id();
		user.getString("username", "");
		MyRequest stringRequest = new MyRequest(Request.Method.POST,new Constant().loadOrderUrl,new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				loaddialog.dismiss();
				// The login check runs only after the reply arrives; without a stored username the
				// reply is dropped and the login screen opens instead.
				if(islogin()){
					if(!TextUtils.isEmpty(data)){
						Intent intent = new Intent(activity,ShopcartOrderActivity.class);
						intent.putExtra("data", data);
						startActivity(intent);
					}
				}else{
					toLogin();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loaddialog.dismiss();
				AbToastUtil.showToast(activity,R.string.network_error);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				map.put("user_mappoint",provider.getLocation().getUserMappoint());
				map.put("shopcart", shopcartutil.getShopcart().toJSONString());
				// The address id is sent only when non-empty, so the server gets no "addressid"
				// key without a saved address.
				if(!Util.isEmpty(provider.getLocation().getAddress_id())){
					map.put("addressid",provider.getLocation().getAddress_id());
				}
				return map;
			}
		};
		// The "http" tag lets the shared request queue cancel this request by tag.
		stringRequest.setTag("http");
		stringRequest.setShouldCache(false);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				1, 1.0f));
		EdmApplication.getRequestQueue().add(stringRequest);
	}
	private boolean islogin() {
		// Logged in means the preferences hold a non-empty "username"; a missing key reads as ""
		// and counts as logged out.
		return !TextUtils.isEmpty(user.getString("username", ""));
	}
	private void toLogin() {
		Intent intent = new Intent(activity,LoginActivity.class);
		startActivity(intent);
	}
}
