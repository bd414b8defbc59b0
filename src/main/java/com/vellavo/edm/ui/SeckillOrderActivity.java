/*
 * Shows a checkout screen for one flash-sale item passed in the launching Intent under "detail",
 * then sends the order to the server. onCreate calls initWindow, which reads the item, builds the
 * shop and item rows through initShopcartLayout, initCartItem and initShopItem, and copies the
 * sale identifiers into fields. submitSeckillOrder checks the address, phone and name, gathers the
 * values now shown in the text views along with those fields, and sends them.
 * OnOrderSubmitListener turns the server's reply string into a toast, the login screen or the
 * success screen. The isSumbit flag is shared between the submit method and the listener so a
 * second tap cannot send while one request is pending.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavo.edm.bean.BuyintimeList;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.http.HttpRequest;
import com.vellavo.edm.http.HttpRequestInLogin;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.view.CouponDialog;
import com.vellavo.edm.view.LoadDialog;
import com.vellavo.edm.view.PaymenttypeDialog;
import com.alrelio.activitynew.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SeckillOrderActivity extends BaseActivity {

	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	
	HttpRequestInLogin couponAmountRequest;
	private final String searchCouponAmountUrl = Constant.ServerName + "/shopcart/searchCouponAmount";
	private final String submitSeckillOrderUrl = Constant.ServerName + "/seckill/submitSeckillOrder";
	TextView shopName,transportFee,shopTotal,service_time,beizhuText,num,commodityName,specName,price,seckill_order_total;
	EditText addressDetailText,phoneText,nameText;
	TextView locationText;
	/**
	 * Payment type code, defaulting to "1" and changed through setPaymenttype; it is not among the
	 * submitted parameters.
	 */
	String paymenttype="1";
	/**
	 * The sale identifiers here and on the next lines are copied from the item in initWindow and
	 * sent unchanged in the submit parameters.
	 */
	private String seckill_cid;
	private String seckill_shopid;
	private String seckill_start_time;
	private String seckill_end_time;
	private String seckill_aid;
	private int seckill_total;
	PayReq req;
	/**
	 * Built when the activity object is constructed, with the activity as context, before onCreate
	 * runs; the app id is registered later in onCreate.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	Map<String,String> resultunifiedorder;
	/**
	 * Shared location from the LocationProvider singleton; its street fills the location label,
	 * and its address, street and user map point feed the submitted order.
	 */
	private Location location;
	List<View> submitShopView;
	TextView totalText;
	CouponDialog couponDialog;
	List<EditText> couponTextList;
	LoadDialog loadDialog,submitDialog;
	ImageView title_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		// Prepares a payment request holder and registers the app id with the payment API client.
		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void initWindow() {
		this.setContentView(R.layout.seckill_shopcart_order);	
		loadDialog = new LoadDialog(this,getResources().getString(R.string.load));
		submitDialog = new LoadDialog(this,getResources().getString(R.string.submit_load));
		//设置定位地址UI
		location = LocationProvider.getInstance(this).getLocation();
		
		// The item must be present under "detail", because it is used on the next line; a missing
		// extra ends in a NullPointerException.
		BuyintimeList buyintimeList=(BuyintimeList) getIntent().getSerializableExtra("detail");
		Log.i("buybuybuy================================>",buyintimeList.getSeckill_choose_total()+";"+buyintimeList.getSeckill_selectNum()+";"+location.getStreet());
		locationText = (TextView) findViewById(R.id.seckill_location);
		locationText.setText(location.getStreet());
		seckill_order_total=(TextView) findViewById(R.id.seckill_order_total);
		String transportString=buyintimeList.getSeckill_transportcash();
		// Order total is the transport fee plus the chosen items total, both parsed from strings,
		// e.g. "5" and "12.5" give 17.5; a non-numeric or null string throws before the screen is
		// filled.
		Float transportF=Float.parseFloat(transportString);
		Float choose_totalF=Float.parseFloat(buyintimeList.getSeckill_choose_total());
		Float total=transportF+choose_totalF;
		seckill_order_total.setText(String.valueOf(total));
		// Must run before any submit, because it assigns the text views that submitSeckillOrder
		// later reads back (name, price, quantity, totals, service time and remark).
		initShopcartLayout(buyintimeList);
		addressDetailText = (EditText) findViewById(R.id.seckill_addressDetail);
		phoneText = (EditText) findViewById(R.id.seckill_phone);
		nameText = (EditText) findViewById(R.id.seckill_name);
		seckill_cid = buyintimeList.getSeckill_cid();
		seckill_shopid = buyintimeList.getSeckill_shopid();
		seckill_start_time =buyintimeList.getSeckill_start_time();
		seckill_end_time = buyintimeList.getSeckill_end_time();
		seckill_aid = buyintimeList.getSeckill_aid();
		seckill_total=buyintimeList.getSeckill_total();
		
		title_return=(ImageView) findViewById(R.id.title_return);
		title_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The title back icon closes the screen through AppManager, while backClick calls
				// finish directly.
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	/**
	 * Builds one shop block holding one item row and adds it to the list layout with a bottom
	 * margin taken from dimens; the block is also kept in submitShopView.
	 */
	private void initShopcartLayout(BuyintimeList buyintimeList) {
		submitShopView =  new ArrayList<View>();
		LinearLayout shopListLayout = (LinearLayout)findViewById(R.id.seckill_shopListLayout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.shopcart_order_layout_marginbottom);
		LinearLayout shopView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.seckill_order_shopitem,null);
		LinearLayout cartLayout = (LinearLayout)shopView.findViewById(R.id.seckill_cartLayout);
		View cartView = this.getLayoutInflater().inflate(R.layout.seckill_order_cartitem,null);
		// The item row is filled before it is attached to the shop block's cart layout.
		initCartItem(cartView,buyintimeList);
		cartLayout.addView(cartView);
		initShopItem(shopView,buyintimeList);
		shopListLayout.addView(shopView,lp);
		submitShopView.add(shopView);
	}
	
	/**
	 * Fills the item row: spec is always "标准", price comes from the item's current price, quantity
	 * from its selected count, and the packaging fee is shown as "0.0"; submit reads spec, price
	 * and quantity back from these views.
	 */
	private void initCartItem(View cartView,BuyintimeList buyintimeList) {
		commodityName = (TextView)cartView.findViewById(R.id.seckill_commodityName);
		specName= (TextView)cartView.findViewById(R.id.seckill_specName);
		price = (TextView)cartView.findViewById(R.id.seckill_price);
		num = (TextView)cartView.findViewById(R.id.seckill_goods_num);
		Log.i("--------------------------->", buyintimeList.getSeckill_commodity_name());
		specName.setText("标准");
		commodityName.setText(buyintimeList.getSeckill_commodity_name());
		price.setText(buyintimeList.getSeckill_now_price().toString());
		num.setText(String.valueOf(buyintimeList.getSeckill_selectNum()));
		 TextView packfee=(TextView)cartView.findViewById(R.id.package_fee);
		 packfee.setText("0.0");
	}

	/**
	 * Fills the shop header with the shop name, transport fee and chosen total as given by the
	 * item, and the service time from a string resource; the remark view keeps its layout text,
	 * which submit sends as seckill_beizhuText.
	 */
	private void initShopItem(View shopView,BuyintimeList buyintimeList) {
		shopName = (TextView) shopView.findViewById(R.id.seckill_shopName);
		transportFee = (TextView) shopView.findViewById(R.id.seckill_transportFee);
		shopTotal = (TextView) shopView.findViewById(R.id.seckill_shopTotal);
		TextView view=(TextView)shopView.findViewById(R.id.seckill_shopPmoney);
		shopView.findViewById(R.id.seckill_serviceLayout);
		service_time = (TextView)shopView.findViewById(R.id.seckill_service_time);
		beizhuText = (TextView)shopView.findViewById(R.id.seckill_beizhuText);	
		shopName.setText(buyintimeList.getSeckill_shopname());
		transportFee.setText(buyintimeList.getSeckill_transportcash());
		shopTotal.setText(buyintimeList.getSeckill_choose_total());
		service_time.setText(getResources().getString(R.string.service_nowpei));
	}

	/**
	 * Set when a submit starts; cleared on every validation failure and every reply except
	 * "success", so after success this screen will not send the order again.
	 */
	boolean isSumbit=false;

	/**
	 * 正常提交订单
	 * @param v
	 */
	public void submitSeckillOrder(View v){
	    Log.i("进入==========================>", location.getStreet());
		
		if(!isSumbit){
			isSumbit= true;
			//--------------------------------------------------------------
			//                          提交地址
			//--------------------------------------------------------------
			// 有服务地址时拼接街道提交,否则提交定位街道
			String orderaddress;
			// With a non-blank service address the street is appended to it, e.g. address "A" and
			// street "B" give "AB"; otherwise the street alone is used.
			if (!Help.isBlank(location.getAddress())) {
				orderaddress = location.getAddress()+location.getStreet();
			} else {
				orderaddress = location.getStreet();
			}
			// A blank combined address stops before the form is read, and the flag is cleared so
			// the user can try again after relocating.
			if (Help.isBlank(orderaddress)) {
				Toast.makeText(this, "定位地址为空,请重新定位", Toast.LENGTH_SHORT).show();
			
				isSumbit =false;
				return;
			} else {
				String addressDetail = addressDetailText.getText().toString();
				if (Help.isBlank(addressDetail)) {
					Toast.makeText(this, getResources().getString(R.string.submit_order_hint_addressdetail), Toast.LENGTH_SHORT).show();
				
					isSumbit=false;
					return;
				}
				// The typed detail is appended with no separator, e.g. "AB" plus "Room 5" gives
				// "ABRoom 5".
				orderaddress += addressDetail;
			}
			//--------------------------------------------------------------
			//                         提交手机号
			//--------------------------------------------------------------
			String phone = phoneText.getText().toString();
			
			if (Help.isBlank(phone)) {
				Toast.makeText(this, getResources().getString(R.string.submit_order_hint_phone), Toast.LENGTH_SHORT).show();
			
				isSumbit =false;
				return;
			}
			// The format check runs only after the blank check, so an empty field gets the "enter
			// a phone" hint rather than the "wrong phone" one.
			if (!Help.isAllPhone(phone)) {
				Toast.makeText(this, getResources().getString(R.string.submit_order_hint_phonewrong), Toast.LENGTH_SHORT).show();
	
				isSumbit =false;
				return;
			}
			//--------------------------------------------------------------
			//                         提交姓名
			//--------------------------------------------------------------
			String reciver = nameText.getText().toString();
		
			if (Help.isBlank(reciver)) {
				Toast.makeText(this, getResources().getString(R.string.submit_order_hint_name), Toast.LENGTH_SHORT).show();
			
				isSumbit =false;
				return;
			}
			// Order fields are read from the displayed text rather than from the item, so they
			// carry exactly what the user saw, such as the summed total set in initWindow.
			String seckill_commodityname=commodityName.getText().toString();
			String seckill_spec=specName.getText().toString();
			String seckill_price=price.getText().toString();
			String seckill_num=num.getText().toString();
			String seckill_ordertotal=seckill_order_total.getText().toString();
			String seckill_goodstotal=shopTotal.getText().toString();
			String seckill_shopName=shopName.getText().toString();
			String seckill_transportcash=transportFee.getText().toString();
			String seckill_servicetime=service_time.getText().toString();
			String seckill_beizhuText=beizhuText.getText().toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("seckill_user_mappoint",location.getUserMappoint()));
			params.add(new BasicNameValuePair("seckill_order_address",orderaddress));
			params.add(new BasicNameValuePair("seckill_phone",phone));
			params.add(new BasicNameValuePair("seckill_username",reciver));
			params.add(new BasicNameValuePair("seckill_commodityname",seckill_commodityname));
			params.add(new BasicNameValuePair("seckill_spec",seckill_spec));
			params.add(new BasicNameValuePair("seckill_price",seckill_price));
			params.add(new BasicNameValuePair("seckill_num",seckill_num));
			params.add(new BasicNameValuePair("seckill_ordertotal",seckill_ordertotal));
			params.add(new BasicNameValuePair("seckill_goodstotal",seckill_goodstotal));
			params.add(new BasicNameValuePair("seckill_shopName",seckill_shopName));
			params.add(new BasicNameValuePair("seckill_transportcash",seckill_transportcash));
			params.add(new BasicNameValuePair("seckill_servicetime",seckill_servicetime));
			params.add(new BasicNameValuePair("seckill_beizhuText",seckill_beizhuText));
			params.add(new BasicNameValuePair("seckill_cid",seckill_cid));
			params.add(new BasicNameValuePair("seckill_shopid",seckill_shopid));
			params.add(new BasicNameValuePair("seckill_start_time",seckill_start_time));
			params.add(new BasicNameValuePair("seckill_end_time",seckill_end_time));
			params.add(new BasicNameValuePair("seckill_aid",seckill_aid));
			// The only number sent directly from a field; the item's total count is turned into
			// text here.
			params.add(new BasicNameValuePair("seckill_total",String.valueOf(seckill_total)));
		
			// The progress dialog is shown before the request, and both listener callbacks close
			// it.
			submitDialog.show();
			HttpRequest request = new HttpRequest(this,new OnOrderSubmitListener());
			// Sends the parameters to the submit endpoint, and the reply arrives in
			// OnOrderSubmitListener.
			request.requestUri(Constant.ServerName + "/seckill/submitSeckillOrder", params);	
		}
	}
	
	/**
	 * 处理秒杀订单提交的返回结果
	 */
	class OnOrderSubmitListener implements OnHttpRequestListener{
		/**
		 * Each known reply string picks its own branch ("notenough", "alreadybuy", "overtime",
		 * "nologin", "success"), and any other string shows the generic submit error; every branch
		 * except "success" clears isSumbit.
		 */
		@Override
		public void LoadData(String returnVal) {
			Log.i("orderorder==========================>",returnVal );
			// Dismissed before branching, so every reply closes the progress dialog.
			submitDialog.dismiss();
			if("notenough".equals(returnVal)){
				isSumbit=false;
				Toast.makeText(SeckillOrderActivity.this,"您的手速稍慢，商品已抢完", Toast.LENGTH_SHORT).show();
				
			}else if("alreadybuy".equals(returnVal)){
				isSumbit=false;
				Toast.makeText(SeckillOrderActivity.this,"同一时间段限购一次，您已抢购！", Toast.LENGTH_SHORT).show();
			
			}else if("overtime".equals(returnVal)){
				isSumbit=false;
				Toast.makeText(SeckillOrderActivity.this,"订单超时", Toast.LENGTH_SHORT).show();
			}else{

			if("nologin".equals(returnVal)){
				isSumbit=false;
				Intent intent = new Intent(SeckillOrderActivity.this,LoginActivity.class);
				Bundle bundle = new Bundle();
				// The "wherefrom" marker tells the login screen that the request came from this
				// order screen.
				bundle.putString("wherefrom","fromSeckillOrder");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("success".equals(returnVal)){
				// Success opens the order-success screen without finishing this one, and isSumbit
				// stays set.
				Intent intent = new Intent(SeckillOrderActivity.this,ShopcartOrderSuccessActivity.class);
               startActivity(intent);
			}else{
				isSumbit=false;
				Toast.makeText(SeckillOrderActivity.this,getResources().getString(R.string.submit_order_error), Toast.LENGTH_SHORT).show();
			}
			}	
		}
		@Override
		public void LoadMoreData(String data) {
		}
		@Override
		public void LoadDataError(String error) {
			submitDialog.hide();
			isSumbit=false;
			Intent intent = new Intent(SeckillOrderActivity.this,LoginActivity.class);
			Bundle bundle= new Bundle();
			bundle.putString("wherefrom", "fromSeckillOrder");
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
		
	}

	
	/**
	 * The clicked view must contain the payName text view; the dialog is given that view to show
	 * the chosen payment name.
	 */
	public void selectOtherPaymenttype(View v){
		TextView payName = (TextView) v.findViewById(R.id.payName);
		PaymenttypeDialog dialog = new PaymenttypeDialog(SeckillOrderActivity.this, payName);
		dialog.show();										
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
}
