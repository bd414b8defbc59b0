/*
 * A panel of category buttons built from a server response. The constructor starts an HTTP request
 * for the shop-type list. The listener parses the JSON and copies the text, flag and image path of
 * every entry into three parallel lists, then builds rows of four ShopTypeButtons, with the last
 * row holding the remainder. Button ids are list indexes, so the click handler finds each button's
 * flag by id. It opens HighEndActivity for "gaoduan", or ShopListActivity with the flag as a
 * boolean extra otherwise.
 */
package com.vellavo.edm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.ShopTypeClientActivity;
import com.vellavo.edm.http.HttpRequest;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.ui.HighEndActivity;
import com.vellavo.edm.ui.ShopListActivity;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShopTypeBtnPanel1 extends LinearLayout{
	
	/**
	 * Endpoint requested once for each construction of the panel.
	 */
	private final String getShopTypePath = Constant.ServerName + "/home/shopTypeClient";
	private LinearLayout[] layouts = null;
	private ShopTypeButton[] buttons = null;
	private List<ShopTypeClientActivity> shopTypeList;
	/**
	 * The three lists run in parallel: index i of each belongs to the button whose id is i.
	 */
	private List<String> listBtnText = null;
	private List<String> listBtnFlag = null;
	private List<String> listBtnImg = null;
	
	private Bitmap btnBitmap = null;
	
	public String currentPath = "";
	public Context myContext;
	
	Handler handler = new Handler(){//回调方法，得到子线程传递过来的值
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String value = msg.getData().getString("value");
			Log.i("mylog", "请求结果-->"+value);
		};
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//定义一个Message对象，用来封装和传递数据
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", "请求结果");
			msg.setData(data);
			handler.sendMessage(msg);
		}


	};
	
	public ShopTypeBtnPanel1(Context context) {
		// Delegates so both constructors share the list setup and the request.
		this(context, (AttributeSet) null);
	}
	
	public ShopTypeBtnPanel1(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		listBtnText = new ArrayList<String>();
		listBtnFlag = new ArrayList<String>();
		listBtnImg = new ArrayList<String>();
		// The lists must be created before this call, since the listener appends to them. Views
		// are added only later, when LoadData runs.
		getShopType(context);
	}
	
	private void getShopType(Context context) {
		HttpRequest request = new HttpRequest(getContext(), new OnShopTypeListener(context));
		request.requestUri(getShopTypePath);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {		
		//垂直的LinearLayout
		LinearLayout verticalLinearLayout = new LinearLayout(context);
		verticalLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
		verticalLinearLayout.setOrientation(VERTICAL);
		addView(verticalLinearLayout);
		
		int btnNums = listBtnText.size();
		int layoutNum;
		Math.ceil(btnNums / 4);
		
		// Ceiling division by four: 8 buttons give 2 rows, 9 give 9/4 + 1 = 3 rows, and 0 give no
		// rows.
		if(btnNums % 4 == 0){
			layoutNum = btnNums / 4;
		} else {
			layoutNum = btnNums / 4 + 1;
		}
		
		buttons = new ShopTypeButton[btnNums];
		layouts = new LinearLayout[layoutNum];
		
		//动态生成所需LinearLayout个数
		for(int i=0; i<layouts.length; i++){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(HORIZONTAL);
			linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0F));
			layouts[i] = linearLayout;
			verticalLinearLayout.addView(linearLayout);
		}
		
		//配置按钮
		for(int i=0; i<buttons.length; i++){
			ShopTypeButton stb = new ShopTypeButton(context);
			stb.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
			// The server's image path is joined to ServerName with a slash.
			stb.setImageBitmap(Constant.ServerName + "/" + listBtnImg.get(i));
			stb.setText(listBtnText.get(i));
			// The id equals the index into listBtnFlag, which ShopTypeButtonClick reads back.
			stb.setId(i);
			buttons[i] = stb;
			stb.setOnClickListener(new ShopTypeButtonClick());
		}
		
		//为linearlayout添加控件
		for(int i=0; i<layouts.length; i++){
			int currentBtnIndex;
			// Row i holds buttons from i*4 up to min((i+1)*4, count), exclusive. With 10 buttons,
			// rows get 0–3, 4–7 and 8–9.
			if((i+1)*4 > buttons.length)
				currentBtnIndex = buttons.length;
			else{
				currentBtnIndex = (i+1)*4;
			}
			for(int j=i*4; j<currentBtnIndex; j++){
				layouts[i].addView(buttons[j]);
			}
		}
		
	}
	
	/**
	 * Downloads and decodes an image, returning null if an IOException is caught or the stream
	 * does not decode. It blocks on network I/O, which Android rejects on the main thread.
	 */
	public Bitmap returnBitMap(String url){
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public class ShopTypeButtonClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Ids come from setId(i), so this lookup stays in range as long as the lists match the
			// built buttons.
			String flag = listBtnFlag.get(id);
			if(flag.equals("gaoduan")){
				Intent intent = new Intent(myContext, HighEndActivity.class);
				Bundle b = new Bundle();
				b.putString("wherefrom", "shoplistfrom");
				intent.putExtras(b);
				myContext.startActivity(intent);
			}else{
				Intent intent = new Intent(myContext, ShopListActivity.class);
				// The flag string itself is the extra key, with the value true.
				intent.putExtra(flag, true);
				myContext.startActivity(intent);
			}
		}
	}
	
	public class OnShopTypeListener implements OnHttpRequestListener{

		private Context context;
		public OnShopTypeListener(Context context) {
			this.context = context;
		}
		
		@Override
		public void LoadData(String data) {
			Log.i("======================>", data);
			JSONObject jsonObject = JSONObject.parseObject(data);
			// Expects a "shopTypeList" array field, which fastjson maps element by element to
			// ShopTypeClientActivity.
			shopTypeList = JSONArray.parseArray(jsonObject.getString("shopTypeList"), ShopTypeClientActivity.class);
			// Every entry is kept with no cap, so the number of rows grows with the server's list.
			for(ShopTypeClientActivity sca : shopTypeList){
				listBtnText.add(sca.getTypeText());
				listBtnFlag.add(sca.getTypeFlag());
				listBtnImg.add(sca.getTypeImg());
			}
			// Views are built only once the lists are filled, from the given context.
			initView(myContext);
		}
		

		@Override
		public void LoadMoreData(String data) {}

		@Override
		public void LoadDataError(String error) {}
	}
	
}
