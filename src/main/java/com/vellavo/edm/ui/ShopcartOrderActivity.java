/*
 * Shows an order confirmation screen built from a JSON string passed in the launching Intent, lets
 * the user apply a coupon per shop and pick a service time and payment type, then submits the
 * order and starts payment. initWindow parses the data and builds one inflated view per shop,
 * tagging each view with its OrderShopcart, and submitOrder later walks those views to assemble
 * the request. Coupon handlers adjust the shop total, the order total and the pmoney view in
 * place, and cancelling reverses the same amount. After the server accepts the order, the
 * paymenttype code decides whether to open the success screen, run an Alipay PayTask on a worker
 * thread, or fetch a WeChat prepay order and send a PayReq.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.demo.PayResult;
import com.alipay.sdk.app.PayTask;
import com.vellavo.edm.bean.Address;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.Coupon;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.OrderCartItem;
import com.vellavo.edm.bean.OrderShopcart;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.http.HttpRequest;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.util.AlipayUtil;
import com.vellavo.edm.util.Arith;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.CouponDialog;
import com.vellavo.edm.view.LoadDialog;
import com.vellavo.edm.view.PaymenttypeDialog;
import com.vellavo.edm.view.ServiceTimeDialog;
import com.garreno.android.wxpay.WechatPayUtil;
import com.alrelio.activitynew.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the screen state shared by the listeners below: the per-shop views, the order total view,
 * the payment type code and the submit guard. Inner listener classes read and write these fields
 * directly.
 */
public class ShopcartOrderActivity extends BaseActivity implements OnClickListener {
	private final String searchCouponAmountUrl=Constant.ServerName + "/shopcart/searchCouponAmount";
	private final String submitOrderUrl=Constant.ServerName + "/shopcart/submitOrder";
	private final String requestWeiXinURL = Constant.ServerName + "/pay/weixin.do";
	/**
	 * Fields marked with AbIocView are bound by id from the layout. The remaining view fields are
	 * filled by findViewById during initialisation.
	 */
	@AbIocView(id =  R.id.home)
	RelativeLayout home;
	@AbIocView(id =  R.id.title_return)
	ImageView title_return;
	@AbIocView(id =  R.id.title_msg)
	TextView title_msg;
	@AbIocView(id =  R.id.reciver)
	TextView reciver;
	@AbIocView(id =  R.id.phone)
	TextView phone;
	EditText addressDetailText;
	EditText phoneText;
	EditText nameText;
	TextView totalText;
	/**
	 * Reassigned by initShopItem for each shop, so after layout it refers to the last shop's name
	 * view. The WeChat prepay request reads its text as order_body.
	 */
	TextView shopName;
	TextView mohudistance;
	TextView addressDetail;
	TextView locationText;
	/**
	 * Filled by genPayReq from resultunifiedorder and sent by sendPayReq. It is reused for every
	 * WeChat attempt.
	 */
	PayReq req;
	/**
	 * Payment type code, "8" by default. setPaymenttype changes it, submitOrder sends it, and
	 * OnOrderSubmitListener branches on it after a successful submit.
	 */
	String paymenttype="8";
	/**
	 * Created in a field initializer with this activity as context, before onCreate runs.
	 * registerApp is called on it in onCreate and again before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Key/value map decoded from the WeChat prepay XML reply. genPayReq reads it, so it must be
	 * set before sendPayReq runs.
	 */
	Map<String,String> resultunifiedorder;
	LoadDialog loadDialog;  
	LoadDialog submitDialog;
	HttpRequest couponAmountRequest;
	CouponDialog couponDialog;
	/**
	 * One coupon EditText per shop, in shop order. It is shared with couponDialog.
	 */
	List<EditText> couponTextList;
	/**
	 * Guards submitOrder against a second submit while one is pending. Every validation failure
	 * and every failed response resets it to false, but it stays true after a successful order.
	 */
	boolean isSumbit=false;
	private Location location;
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	/**
	 * Inflated shop views in display order. Each view's tag is its OrderShopcart, which
	 * submitOrder reads back.
	 */
	List<View> submitShopView;
	private static final int RQF_PAY = 1;
	
	private static final int RQF_LOGIN = 2;
	/***
	 * 保存用户数据
	 */
	private SharedPreferences user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void initView(){
		this.setContentView(R.layout.shopcart_order);
		title_msg.setText("确认订单");
		title_return.setOnClickListener(this);
		loadDialog=new LoadDialog(this, this.getResources().getString(R.string.load));
		submitDialog=new LoadDialog(this, this.getResources().getString(R.string.submit_load));
		location=LocationProvider.getInstance(this).getLocation();
		// The "data" extra must be a JSON object string, since initWindow parses it without a null
		// check.
		String data=this.getIntent().getStringExtra("data");
		this.initWindow(data);
	}
	
	/**
	 * Expects the keys shopcarts, total, user_address and coupons. initShopcartLayout must run
	 * before initCoupons because it creates couponTextList, which the coupon dialog receives.
	 */
	public void initWindow(String data){
		Log.i("test=================================>", data);
		JSONObject jsonObject=JSONObject.parseObject(data);
		List<OrderShopcart> shopcarts=JSONArray.parseArray(jsonObject.getString("shopcarts"), OrderShopcart.class);
		String total =jsonObject.getString("total");
		Address user_address=JSON.parseObject(jsonObject.getString("user_address"), Address.class);
		List<Coupon> coupons=JSONArray.parseArray(jsonObject.getString("coupons"), Coupon.class);
		totalText = (TextView) this.findViewById(R.id.total);
		totalText.setText(total);
		this.initAddress(user_address);
		this.initShopcartLayout(shopcarts);
		this.initCoupons(coupons);
	}
	
	private void initAddress(Address user_address){
	    locationText=(TextView)this.findViewById(R.id.location);
	    addressDetailText=(EditText)this.findViewById(R.id.addressDetail);
	    phoneText=(EditText)this.findViewById(R.id.phone);
	    nameText=(EditText)this.findViewById(R.id.name);
	    // With no saved address, only the location line is prefilled from the current located
	    // street. Detail, phone and name stay empty for the user to enter.
	    if(user_address==null){
	    	locationText.setText(location.getStreet());	
	 	}else{
			locationText.setText(user_address.getLocation());	
			addressDetailText.setText(user_address.getAddress_detail());	
			phoneText.setText(user_address.getPhone());	
			nameText.setText(user_address.getName());	
		} 
	   
	}
	
	/**
	 * For each shop it inflates a shop view and fills its cart list, placing a gray divider only
	 * between items. For example, three items get two dividers and one item gets none.
	 */
	private void initShopcartLayout(List<OrderShopcart> shopcartList){
		couponTextList=new ArrayList<EditText>();
		submitShopView=new ArrayList<View>();
		LinearLayout shopListLayout=(LinearLayout)this.findViewById(R.id.shopListLayout);	
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin=this.getResources().getDimensionPixelOffset(R.dimen.shopcart_order_layout_marginbottom);
		for(int i=0;i<shopcartList.size();i++){
			OrderShopcart shopcart=shopcartList.get(i);
			LinearLayout shopView=(LinearLayout)this.getLayoutInflater().inflate(R.layout.shopcart_order_shopitem, null);
			LinearLayout cartLayout=(LinearLayout)shopView.findViewById(R.id.cartLayout);	
			for(int j=0;j<shopcart.getCartItems().size();j++){
				OrderCartItem cartItem=shopcart.getCartItems().get(j);
				View cartView=this.getLayoutInflater().inflate(R.layout.shopcart_order_cartitem, null);
				this.initCartItem(cartView, cartItem);
				cartLayout.addView(cartView);
				if(j<shopcart.getCartItems().size()-1){
				   LinearLayout linearLayout=new LinearLayout(this);
				   linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.shopcart_order_border_height)));
				   linearLayout.setBackgroundResource(R.drawable.gray);
				   cartLayout.addView(linearLayout);
			   }
			}
			this.initShopItem(shopView,shopcart);
			shopListLayout.addView(shopView, lp);
			// The tag is what lets submitOrder recover the OrderShopcart from the view later.
			shopView.setTag(shopcart);
			submitShopView.add(shopView);
	 }
	}
	
	private void initCartItem(View cartView,OrderCartItem cartItem){
	    TextView commodityName=(TextView)cartView.findViewById(R.id.commodityName);
		TextView specName=(TextView)cartView.findViewById(R.id.specName);
		TextView price=(TextView)cartView.findViewById(R.id.price);
		TextView num=(TextView)cartView.findViewById(R.id.num);
		TextView package_fee=(TextView)cartView.findViewById(R.id.package_fee);
		commodityName.setText(cartItem.getCommodity_name());		
		// The two spec names are joined with a single space, for example "Large" and "Red" give
		// "Large Red". A blank second name shows the first name alone.
		if(Help.isBlank(cartItem.getSpec_name2())){
			specName.setText(cartItem.getSpec_name());			
		}else{
			specName.setText(cartItem.getSpec_name()+" "+cartItem.getSpec_name2());	
		}		
		price.setText(cartItem.getPrice());
		num.setText(String.valueOf(cartItem.getCartNum()));
		// The package fee row is hidden for a blank fee or the exact strings "0" and "0.0". A
		// value such as "0.00" is still shown.
		if(Help.isBlank(cartItem.getPackage_fee())||"0".equals(cartItem.getPackage_fee())||"0.0".equals(cartItem.getPackage_fee())){
			cartView.findViewById(R.id.packageFeeLayout).setVisibility(View.GONE);
		}else{
			package_fee.setText(cartItem.getPackage_fee());
		}
	}
	
	/**
	 * Fills one shop's header and totals and wires its coupon, confirm and service-time controls.
	 * It also appends this shop's coupon field to couponTextList, so list order matches shop
	 * order.
	 */
	private void initShopItem(View shopView,OrderShopcart shopcart){
	    shopName=(TextView)shopView.findViewById(R.id.shopName);
		TextView transportFee=(TextView)shopView.findViewById(R.id.transportFee);
		TextView shopTotal=(TextView)shopView.findViewById(R.id.shopTotal);
		TextView pmoneyText = (TextView)shopView.findViewById(R.id.shopPmoney);
		EditText couponText=(EditText)shopView.findViewById(R.id.couponText);
		TextView hasCouponText=(TextView)shopView.findViewById(R.id.hasCouponText);
		Button sureBtn=(Button)shopView.findViewById(R.id.sureBtn);
		Button showCoupon=(Button)shopView.findViewById(R.id.showCoupon);
		View serviceLayout=shopView.findViewById(R.id.serviceLayout);
		TextView service_time=(TextView)shopView.findViewById(R.id.service_time);
		shopName.setText(shopcart.getShop_name());
		transportFee.setText(shopcart.getTransport().getTransportcash());
		shopTotal.setText(shopcart.getPay());
		pmoneyText.setText(Arith.getNewMoneyOne(shopcart.getPmoney()));
		// Both listeners capture this shop's own views. Applying or cancelling a coupon therefore
		// only changes this shop's figures, plus the shared order total.
		showCoupon.setOnClickListener(new OnShowCouponClick(couponText,sureBtn));
		sureBtn.setOnClickListener(new OnSureBtnClick(couponText, hasCouponText, shopTotal,pmoneyText));
		// The first time entry sets the default shown. The entry "1" is displayed as the
		// service_nowpei string, any other entry is shown as is, and an empty array leaves the
		// layout's text.
		if(shopcart.getTimeArray().size()>0){
			if("1".equals(shopcart.getTimeArray().get(0))){	
				//立即配送
				service_time.setText(this.getResources().getString(R.string.service_nowpei));
			}else{
				service_time.setText(shopcart.getTimeArray().get(0));
			}
		}
		// The dialog receives the full time array and the view it should update. submitOrder later
		// reads the chosen value back from that view.
		ServiceTimeDialog serviceTimeDialog=new ServiceTimeDialog(this, shopcart.getTimeArray(),service_time);
		serviceLayout.setOnClickListener(new OnServiceLayoutClick(serviceTimeDialog));
		couponTextList.add(couponText);
	}
	
	private List<NameValuePair> getCouponAmountPostUrl(String coupon_no) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("coupon_no", coupon_no));
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Validates location, address detail, phone and receiver name in that order, showing a toast
	 * and clearing isSumbit on the first failure. If all pass, it posts one request covering all
	 * shops.
	 */
	public void submitOrder(View v){
		if(!isSumbit){
		    isSumbit=true;		
			// The order address is the located address, then the street, then the typed detail.
			// For example "A" + "B" + "C" gives "ABC", and a blank located address gives "BC".
			String orderaddress=location.getAddress();
			
			String location_street=location.getStreet();
			if(Help.isBlank(orderaddress)){
				orderaddress=location_street;
			}else{
				orderaddress=orderaddress+location_street;	
			}		
			
			if(Help.isBlank(orderaddress)){	
				Toast.makeText(this, "定位地址为空,请重新定位", Toast.LENGTH_SHORT).show();
				isSumbit=false;
			}else{
				String addressDetail=addressDetailText.getText().toString();
				
				if(Help.isBlank(addressDetail)){
					Toast.makeText(this, this.getResources().getString(R.string.submit_order_hint_addressdetail), Toast.LENGTH_SHORT).show();
					isSumbit=false;
				}else{
					orderaddress=orderaddress+addressDetail;
					String phone=phoneText.getText().toString();
					if(Help.isBlank(phone)){
						Toast.makeText(this, this.getResources().getString(R.string.submit_order_hint_phone), Toast.LENGTH_SHORT).show();
						isSumbit=false;
					}else if(!Help.isAllPhone(phone)){
						Toast.makeText(this, this.getResources().getString(R.string.submit_order_hint_phonewrong), Toast.LENGTH_SHORT).show();
						isSumbit=false;
					}else{
						String reciver=nameText.getText().toString();
						if(Help.isBlank(reciver)){
							Toast.makeText(this, this.getResources().getString(R.string.submit_order_hint_name), Toast.LENGTH_SHORT).show();
							isSumbit=false;
						}else{
							JSONArray submitShopcarts=new JSONArray();
							JSONObject cartMap=new JSONObject();
							for(View shopView:submitShopView){
								OrderShopcart shopcart=(OrderShopcart) shopView.getTag();
								JSONObject submitShopcart=new JSONObject();
								View hasCoupon=shopView.findViewById(R.id.hasCouponText);
								TextView beizhuText = (TextView)shopView.findViewById(R.id.beizhuText);
								String service=((TextView)shopView.findViewById(R.id.service_time)).getText().toString();
								String beizhu = beizhuText.getText().toString();
								// isShown is true only once a coupon has been confirmed for this
								// shop. The code then sends the text still held in the hidden
								// coupon field.
								if(hasCoupon.isShown()){
									submitShopcart.put("coupon_no", ((EditText)shopView.findViewById(R.id.couponText)).getText().toString());
								}
								
								// A service text equal to the service_nowpei string sends
								// service_type "1" with no time. Any other text is sent as
								// service_time with service_type "4".
								if(this.getResources().getString(R.string.service_nowpei).equals(service)){
									submitShopcart.put("service_type", "1");
								}else{
									submitShopcart.put("service_time", service);
									submitShopcart.put("service_type", "4");
								}
								// The remark text is sent under the key recivetime.
								submitShopcart.put("recivetime", beizhu);
								
								submitShopcart.put("shopid", shopcart.getShopid());
								List<OrderCartItem> cartItems=shopcart.getCartItems();
								JSONArray submitCartItems=new JSONArray();
								for(OrderCartItem cartItem:cartItems){
									JSONObject cart=new JSONObject();
									cart.put("key", cartItem.getKey());
									submitCartItems.add(cart);
									// cartMap collects every cart key across all shops with its
									// quantity. A key that appears twice keeps the later quantity.
									cartMap.put(cartItem.getKey(), cartItem.getCartNum());
								}
								submitShopcart.put("cartItems", submitCartItems);
								submitShopcarts.add(submitShopcart);
							}
							List<NameValuePair> params=new ArrayList<NameValuePair>();	
							params.add(new BasicNameValuePair("user_mappoint", location.getUserMappoint()));
							params.add(new BasicNameValuePair("order_address", orderaddress));
							params.add(new BasicNameValuePair("phone", phone));
							params.add(new BasicNameValuePair("name",reciver));	
							//支付宝  微信
							params.add(new BasicNameValuePair("paymenttype", paymenttype));	
							params.add(new BasicNameValuePair("submitShopcarts", JSONArray.toJSONString(submitShopcarts)));	
							params.add(new BasicNameValuePair("cartMap", cartMap.toJSONString()));	
							// The submit dialog stays up until OnOrderSubmitListener hides it in
							// LoadData or LoadDataError.
							submitDialog.show();
							HttpRequest request=new HttpRequest(this, new OnOrderSubmitListener());		
							request.requestUri(submitOrderUrl, params);
						}
					}
				}
			}	
	   }
    }

	
	/**
	 * Copies the prepay fields into req and signs the six parameters, which are listed in
	 * ascending key order. It must run after OnWeixinPayGetPrepayId has stored resultunifiedorder.
	 */
	private void genPayReq() {

		req.appId = resultunifiedorder.get("appid");
		req.partnerId = resultunifiedorder.get("partnerid");
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = resultunifiedorder.get("package");
		req.nonceStr = resultunifiedorder.get("nonce_str");
		req.timeStamp = resultunifiedorder.get("timestamp");
		
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = WechatPayUtil.genAppSign(signParams);
		Log.i("sing签名",WechatPayUtil.genAppSign(signParams));
		Log.i("signParams",signParams.toString());
		
	}
	
	private void sendPayReq() {
		//加入微信支付  发送请求
		genPayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}
	
	/**
	 * Opens a dialog bound to the tapped row's payName view.
	 */
	public void selectOtherPaymenttype(View v){
		TextView payName=(TextView)v.findViewById(R.id.payName);
		PaymenttypeDialog dialog=new PaymenttypeDialog(this,payName);	
		dialog.show();
	}
	
	/**
	 * One dialog serves every shop. OnShowCouponClick points it at the right shop's fields before
	 * each show.
	 */
	private void initCoupons(List<Coupon> coupons){
		couponDialog=new CouponDialog(this, coupons);	
		couponDialog.setCouponTextList(couponTextList);
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	    }

	 	public void backClick(View v){
	 		finish();
	 	}
		
	    public String getPaymenttype() {
	  		return paymenttype;
	  	}

	  	public void setPaymenttype(String paymenttype) {
	  		this.paymenttype = paymenttype;
	  	}
	  	
	  	/**
		 * 判断是否登录
		 * @return
		 */
		private boolean islogin() {
			// Counts the user as logged in when the stored "username" is non-empty.
			return !TextUtils.isEmpty(user.getString("username", ""));
		}
		
		/**
		 * 跳转登录页面 进行登录验证
		 */
		private void toLogin(){
			Intent intent = new Intent(this,LoginActivity.class);
			this.startActivity(intent);
		}
		
	  	/**
	  	 * Opens the service-time dialog built for one shop in initShopItem.
	  	 */
	  	class OnServiceLayoutClick implements OnClickListener{
			ServiceTimeDialog serviceTimeDialog;
			
			public OnServiceLayoutClick(ServiceTimeDialog serviceTimeDialog){
				this.serviceTimeDialog=serviceTimeDialog;
			}
			
			@Override
			public void onClick(View v) {
				serviceTimeDialog.show();				
			}		  		
	  	}
	  
	  	class OnShowCouponClick implements OnClickListener{
			EditText couponText;
			Button sureBtn;
			
			public OnShowCouponClick(EditText couponText,Button sureBtn){
				this.couponText=couponText;
				this.sureBtn=sureBtn;
			}
			
			@Override
			public void onClick(View v) {
				// The shared dialog is retargeted to this shop's coupon field and confirm button
				// before it is shown.
				couponDialog.setCouponText(couponText);
				couponDialog.setSureBtn(sureBtn);
				couponDialog.show();
			}		
	  	}
	  	
		/**
		 * Looks up the typed coupon number on the server. The response goes to
		 * OnCouponAmountListener, which receives the clicked button so it can turn it into a
		 * cancel button.
		 */
		class OnSureBtnClick implements OnClickListener{
			EditText couponText;
			Button sureBtn;
			String couponNo;	
			TextView hasCouponText;
			TextView shopTotal;
			TextView pmoneyText;
			
			public OnSureBtnClick(EditText couponText,TextView hasCouponText,TextView shopTotal,TextView pmoneyText){
				this.couponText=couponText;
				this.hasCouponText=hasCouponText;
				this.shopTotal=shopTotal;
				this.pmoneyText=pmoneyText;
			}
			
			@Override
			public void onClick(View v) {
				String couponNo=couponText.getText().toString();
				couponAmountRequest=new HttpRequest(ShopcartOrderActivity.this, new OnCouponAmountListener(couponText, (Button)v,hasCouponText,shopTotal,pmoneyText));
				couponAmountRequest.requestUri(searchCouponAmountUrl, getCouponAmountPostUrl(couponNo));
			}
			
		}
		
		/**
		 * Applies a coupon amount returned as a plain number string. A blank reply means the
		 * coupon is rejected.
		 */
		class OnCouponAmountListener implements OnHttpRequestListener{
			EditText couponText;
			Button sureBtn;
			TextView hasCouponText;
			TextView shopTotal;
			TextView pmoneyText;
			
			public OnCouponAmountListener(EditText couponText, Button sureBtn,TextView hasCouponText,TextView shopTotal,TextView pmoneyText){
				this.couponText=couponText;
				this.sureBtn=sureBtn;	
				this.hasCouponText=hasCouponText;
				this.shopTotal=shopTotal;	
				this.pmoneyText=pmoneyText;
			}
			
			@Override
			public void LoadData(String returnVal) {
				if(Help.isBlank(returnVal)){
					Toast.makeText(ShopcartOrderActivity.this, "该优惠券不存在或失效", Toast.LENGTH_SHORT).show();			
				}else{
					double shop_total=Double.parseDouble(shopTotal.getText().toString());					
					double coupon_amount=Double.parseDouble(returnVal);
					double order_total=Double.parseDouble(totalText.getText().toString());
					// An amount larger than the shop total is refused, and an equal amount is
					// allowed. For example, a coupon of 35 on a shop total of 30 is rejected,
					// while 30 brings the shop total to 0.
					if(coupon_amount>shop_total){
						Toast.makeText(ShopcartOrderActivity.this, "优惠券金额大于商品金额无法使用", Toast.LENGTH_SHORT).show();
					}else{
						couponText.setVisibility(View.GONE);
						hasCouponText.setVisibility(View.VISIBLE);
						// The applied amount is stored as the tag so OnCancelBtnClick can reverse
						// exactly this value.
						hasCouponText.setTag(returnVal);
						sureBtn.setText(ShopcartOrderActivity.this.getResources().getString(R.string.cancel));
						sureBtn.setBackgroundResource(R.drawable.cancel_btn);
						hasCouponText.setText(ShopcartOrderActivity.this.getResources().getString(R.string.has_coupon)+returnVal);
						sureBtn.setOnClickListener(new OnCancelBtnClick(couponText,hasCouponText,shopTotal,pmoneyText));
						// Amount moves from totals to pmoney. With shop total 30, order total 50,
						// pmoney 2 and coupon 5, the views become 25, 45 and 7.
						shopTotal.setText(Arith.getNewMoneyOne(String.valueOf(Arith.sub(shop_total, coupon_amount))));	
						totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.sub(order_total, coupon_amount))));	
						double pmoney = Double.parseDouble(pmoneyText.getText().toString());
						pmoneyText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(pmoney, coupon_amount))));
					}
				}
			}
			@Override
			public void LoadMoreData(String returnVal) {
				
			}
			@Override
			public void LoadDataError(String error) {
				
			}
		}
		
		/**
		 * Reverses an applied coupon using the amount stored in hasCouponText's tag, then restores
		 * the confirm button and its listener. Continuing the earlier example, 25, 45 and 7 return
		 * to 30, 50 and 2.
		 */
		class OnCancelBtnClick implements OnClickListener{
			EditText couponText;
			TextView hasCouponText;
			TextView shopTotal;
			TextView pmoneyText;
			
			public OnCancelBtnClick(EditText couponText,TextView hasCouponText,TextView shopTotal,TextView pmoneyText){
				this.couponText=couponText;
				this.hasCouponText=hasCouponText;
				this.shopTotal=shopTotal;
				this.pmoneyText=pmoneyText;
			}
			
			@Override
			public void onClick(View v) {
				couponText.setVisibility(View.VISIBLE);
				hasCouponText.setVisibility(View.GONE);
				String returnVal=(String)hasCouponText.getTag();
				Button btn=(Button)v;
				btn.setText(ShopcartOrderActivity.this.getResources().getString(R.string.sure));
				btn.setBackgroundResource(R.drawable.sure_btn);
				btn.setOnClickListener(new OnSureBtnClick(couponText, hasCouponText, shopTotal,pmoneyText));
				double shop_total=Double.parseDouble(shopTotal.getText().toString());					
				double coupon_amount=Double.parseDouble(returnVal);
				double order_total=Double.parseDouble(totalText.getText().toString());
				shopTotal.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(shop_total, coupon_amount))));	
				totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(order_total, coupon_amount))));	
				double pmoney = Double.parseDouble(pmoneyText.getText().toString());
				pmoneyText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.sub(pmoney, coupon_amount))));
			}		
		}

		class OnOrderSubmitListener implements OnHttpRequestListener{
			/**
			 * Created together with this listener, which submitOrder builds on the UI thread. The
			 * Handler therefore posts the Alipay result back to the main thread, where toasts and
			 * activity starts are allowed.
			 */
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					PayResult payResult = new PayResult((String) msg.obj);
					switch (msg.what) {
					case RQF_PAY:
						{
							// 支付宝返回此次支付结果及加签
							String resultInfo = payResult.getResult();
							Log.i("resultinfo-------------------->", resultInfo+"   ");
							String resultStatus = payResult.getResultStatus();
							Log.i("resultStatus-------------------->", resultStatus+"   ");
							// 判断resultStatus 为“9000”则代表支付成功
							if (TextUtils.equals(resultStatus, "9000")) {
								Toast.makeText(ShopcartOrderActivity.this, "支付成功",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ShopcartOrderActivity.this,ShopcartOrderSuccessActivity.class);
								ShopcartOrderActivity.this.startActivity(intent);
							} else {
								// “8000”代表支付结果还在等待确认
								if (TextUtils.equals(resultStatus, "8000")) {
									Toast.makeText(ShopcartOrderActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
								} else {
									// 其他值判断为支付失败
									Toast.makeText(ShopcartOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
						break;
					case RQF_LOGIN: 
						{
							Toast.makeText(ShopcartOrderActivity.this, payResult.getResult(),
								Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				};
			};
			@Override
			public void LoadData(String returnVal) {
				submitDialog.hide();
				// 只有JSON对象才解析，"error"、"1"这类回答留给下面的判断提示
				JSONObject jsonObject=returnVal!=null&&returnVal.trim().startsWith("{") ? JSONObject.parseObject(returnVal) : null;	
				JSONArray jsonArray = jsonObject==null ? null : JSONArray.parseArray(jsonObject.getString("shopList"));
				// A JSON reply with an "error" key shows that message and allows another submit.
				if(jsonObject!=null&&jsonObject.containsKey("error")){
					isSumbit=false;	
					Toast.makeText(ShopcartOrderActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
				}else{	
					// A blank reply, the literal "error" or "1", or a shopList that is null or
					// empty all count as failure and allow resubmitting.
					if(Help.isBlank(returnVal)||"error".equals(returnVal)||"1".equals(returnVal)||jsonArray==null||jsonArray.size()==0){
						isSumbit=false;	
						Toast.makeText(ShopcartOrderActivity.this, ShopcartOrderActivity.this.getResources().getText(R.string.submit_order_error), Toast.LENGTH_SHORT).show();
					}else{							
						if(jsonArray.size()>0){
							ShopcartUtil shopcartUtil=ShopcartUtil.getInstance(ShopcartOrderActivity.this);
							for(int i=0;i<jsonArray.size();i++){
								// Each shopList entry is a string passed to removeShopItem, which
								// takes the submitted items out of the local cart before payment
								// starts.
								shopcartUtil.removeShopItem(jsonArray.getString(i));
							}
							// Codes "1", "c" and "3" skip in-app payment and go straight to the
							// success screen.
							if("1".equals(paymenttype)||"c".equals(paymenttype)||"3".equals(paymenttype)){
								Intent intent = new Intent(ShopcartOrderActivity.this,ShopcartOrderSuccessActivity.class);
								startActivity(intent);
							}else if("5".equals(paymenttype)){
								
								// 订单
								String pay = jsonObject.getString("pay");
								String orderids = jsonObject.getString("orderids");
										
								AlipayUtil alipayUtil=AlipayUtil.getInstance();
								// The order ids and amount returned by the server form the Alipay
								// order string.
								final String orderInfo =alipayUtil.getNewOrderInfo(orderids, pay);
								
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask alipay = new PayTask(ShopcartOrderActivity.this);
										// 调用支付接口
										String result = alipay.pay(orderInfo);
										Message msg = new Message();
										msg.what = RQF_PAY;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								//启动支付线程
								Thread payThread = new Thread(payRunnable);
								// PayTask.pay blocks until the Alipay flow ends, so it runs on its
								// own thread. The result string returns through mHandler with what
								// set to RQF_PAY.
								payThread.start();
								
							}else if("8".equals(paymenttype)){
								List<NameValuePair> weixinPayParams=new ArrayList<NameValuePair>();
								String total_fee=jsonObject.getString("pay");
								String out_trade_noes=jsonObject.getString("orderids");
								// order_body comes from the shopName field, which holds the last
								// shop's name view.
								String order_body = shopName.getText().toString();
								weixinPayParams.add(new BasicNameValuePair("total_fee", total_fee));
								weixinPayParams.add(new BasicNameValuePair("out_trade_noes", out_trade_noes));
								weixinPayParams.add(new BasicNameValuePair("order_body", order_body));
								//加入微信支付接口
								HttpRequest weixinRequest = new HttpRequest(ShopcartOrderActivity.this, new OnWeixinPayGetPrepayId());
								//请求获取云端预订单
								weixinRequest.requestUri(requestWeiXinURL,weixinPayParams);
							}
						}
					}
				}
			}

			@Override
			public void LoadMoreData(String data) {
				
			}

			@Override
			public void LoadDataError(String error) {
				submitDialog.hide();
				// A transport failure only hides the dialog and allows another submit. No message
				// is shown.
				isSumbit=false;
			}
		}
	/**
	 * Decodes the server's XML prepay reply into a map, stores it in resultunifiedorder, and
	 * immediately builds and sends the WeChat PayReq. The prepay_id is logged but not checked
	 * before sending.
	 */
	class OnWeixinPayGetPrepayId implements OnHttpRequestListener{

		@Override
		public void LoadData(String returnValue) {
			Map<String,String> xml=WechatPayUtil.decodeXml(returnValue);
			resultunifiedorder = xml;
			Log.i("返回的xml=========>", returnValue);
			String parepay_id=xml.get("prepay_id");
			Log.i("返回的prepay_id=======-===================>", parepay_id+"   ");
			//直接开始发送支付请求
			sendPayReq();
		}

		@Override
		public void LoadMoreData(String data) {
			
		}

		@Override
		public void LoadDataError(String error) {
			
		}
		
	}

}
