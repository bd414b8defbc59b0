/*
 * Shows a pull-to-refresh list of shops that the user narrows with three condition menus: shop
 * type, distance and sort. At start-up the condition lists are fetched first, and only their
 * response runs initShopList, which applies the caller's intent extras to the selected indices and
 * requests the first page. The labels, the adapters and the first shop request all wait on that
 * response. The indices select1 to select3 and the page counter are shared by the condition menu,
 * the refresh listener and getUrlPostVal, which builds the parameters of every shop-list request
 * from them. Full responses replace the list adapter, paged responses are added at the start or
 * end, and a StringBuffer event from EventBus closes the activity.
 */
package com.vellavo.edm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.adapter.ShopConditionItemAdapter;
import com.vellavo.edm.adapter.ShopListItemAdapter;
import com.vellavo.edm.adapter.ShopListItemAdapter.ViewHolder;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopInfo;
import com.vellavo.edm.bean.ShopType;
import com.vellavo.edm.http.HttpRequest;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.view.ShopConditionListView;
import com.alrelio.activitynew.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class ShopListActivity extends Activity {
	//商家列表
	private PullToRefreshListView searchListView;

	//位置
	private LocationProvider locationProvider;
	/**
	 * Read again from the provider in onCreate and in each onResume; its street is shown in the
	 * title.
	 */
	private Location location;
	private TextView locationText;
	
	//控制列表
	private ImageView listViewControll;
	//搜索条件列表
	private ListView searchConditionListView;
	/**
	 * Sliding panel that holds searchConditionListView; the condition buttons show and hide it.
	 */
	private ShopConditionListView  conditionList;
	private RadioButton shopTypeRadio;
	private RadioButton defaultDistance;
	private RadioButton defaultSort;
	//加载列表数据显示
	private ImageView loadImageView;
	/**
	 * Loading overlay: while it is visible, a condition change does not start another search, and
	 * LoadData or LoadDataError hides it again.
	 */
	private LinearLayout loadArea;
	
	//商家列表
	private ShopListItemAdapter shopListItemAdapter;
	//搜索商家条件列表适配器
	private ShopConditionItemAdapter shopConditionItemAdapter1;
	/**
	 * One adapter per condition menu. All three are built only after the condition lists arrive,
	 * and radioBtnClick swaps which one the shared searchConditionListView shows.
	 */
	private ShopConditionItemAdapter shopConditionItemAdapter2;
	private ShopConditionItemAdapter shopConditionItemAdapter3;
	
	//搜索条件列表
	private List<String> type1;
	/**
	 * type2 and type3 are replaced by the parsed server lists. type1 is filled in order from the
	 * names in shopTypeList, so type1.get(i) and shopTypeList.get(i) describe the same shop type.
	 */
	private List<String> type2;
	private List<String> type3;
	private List<ShopType> shopTypeList;
	
	//请求网络
	private HttpRequest request;
	/**
	 * The condition request sends no parameters; the shop search sends the ones built by
	 * getUrlPostVal.
	 */
	private final String loadSearchConditionUrl = Constant.ServerName + "/search/shopConditionTypeList";
	private final String  loadSearchShopListUrl = Constant.ServerName + "/search/searchShop";
	
	/**
	 * The list height and raw touch Y are captured on ACTION_DOWN and used to resize the list
	 * while dragging.
	 */
	private int listHeight;
	private int rowY;
	
	//当前页面选项的值
	int searcConditionRadio;
	/**
	 * Shown when a full response reports a total of 0.
	 */
	private View nodataView;
	//没有更多的页脚
	private View footView;
	
	/**
	 * 默认选项 index
	 */
	int select1=0; 
	/**
	 * Selected positions in the type, distance and sort menus. They are sent as request parameters
	 * and put back into the adapters when a menu is reopened.
	 */
	int select2=0; 
	int select3=0; 
	/**
	 * 请求次数
	 */
	int page=1;
	/**
	 * 刷新的动作是朝那个方向
	 */
	boolean down=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, and its layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shop);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.shop_normal_title);
		
		locationProvider = LocationProvider.getInstance(ShopListActivity.this);
		location = locationProvider.getLocation();
		locationText = (TextView) findViewById(R.id.location);
		
		//搜索路径对话框
		listViewControll = (ImageView) findViewById(R.id.listViewControll);
		searchConditionListView = (ListView) findViewById(R.id.listview);
		conditionList = (ShopConditionListView) findViewById(R.id.conditionList);
		searchListView =  (PullToRefreshListView) findViewById(R.id.searchListView);

		//搜索显示
		loadImageView = (ImageView) findViewById(R.id.loadImage);
		loadArea = (LinearLayout) findViewById(R.id.loadArea);
		nodataView=findViewById(R.id.nodata);
		Animation animation= AnimationUtils.loadAnimation(this, R.anim.progress_load);
		// Linear interpolation keeps the progress animation at a steady speed.
		LinearInterpolator li = new LinearInterpolator();
		animation.setInterpolator(li);
		loadImageView.startAnimation(animation);

		//搜索过滤条件列表滑动监听
		listViewControll.setOnTouchListener(new ListControllerOnTouchListener());
		searchListView.setOnRefreshListener(new ShopListViewOnRefreshListener());
		searchListView.getRefreshableView().setOnItemClickListener(new ShopListItemClick());
		setLocation();
		initSearchConditionListView();
		// Registered here and unregistered in finish, or failing that in onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	private void setLocation(){
		// A blank street leaves the previous title text in place.
		location = locationProvider.getLocation();
		if(!Help.isBlank(location.getStreet())){
			locationText.setText(location.getStreet());
		}
	}
	
	@Override
	protected void onResume() {
		setLocation();
		super.onResume();
	}

	/**
	 * Back closes the activity; search opens ShopSearchActivity on top of it.
	 */
	public void menuClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.searchBtn:
			Intent intent = new Intent(this, ShopSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//搜索条件按钮点击事件
	public void radioBtnClick(View v ){
		// The height goes back to WRAP_CONTENT because dragging in ListControllerOnTouchListener
		// leaves a fixed height.
		LayoutParams params = searchConditionListView.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		searchConditionListView.setLayoutParams(params);
		//当选择的列表和上一次选择的相同的时候执行的操作
		if(v.getId()==searcConditionRadio){
			if(!conditionList.isShown()){
				conditionList.show();
			}else{
				conditionList.hide();
			}
		}else{
			//选择的列表和上一次选择的不同
			if(conditionList.isShown()){
				conditionList.hide();
			}
			// The menu's stored index is put back into its adapter before the adapter is attached,
			// so the highlighted row matches the current choice.
			switch (v.getId()) {
			case R.id.shopType:
				shopConditionItemAdapter1.setMySelection(select1);
				searchConditionListView.setAdapter(shopConditionItemAdapter1);
				break;
			case R.id.defaultDistance:
				shopConditionItemAdapter2.setMySelection(select2);
				searchConditionListView.setAdapter(shopConditionItemAdapter2);
				break;
			case R.id.defaultSort:
				shopConditionItemAdapter3.setMySelection(select3);
				searchConditionListView.setAdapter(shopConditionItemAdapter3);
				break;
			default:
				break;
			}
			//把当前选择的值存到，这一次的值里面
			searcConditionRadio = v.getId();
			searchConditionListView.invalidate();
			conditionList.show();
		}
	}
	public void hideShopList(View v){
		if(conditionList.isShown()){
			conditionList.hide();
		}
	}
	/**
	 * 初始化顶部搜索条件
	 */
	private void initSearchConditionListView(){
		shopTypeRadio = (RadioButton)findViewById(R.id.shopType);
		defaultDistance = (RadioButton)findViewById(R.id.defaultDistance);
		defaultSort = (RadioButton)findViewById(R.id.defaultSort);
		type1 = new ArrayList<String>();
		type2 = new ArrayList<String>();
		type3 = new ArrayList<String>();
		// The condition lists load asynchronously; LoadSearchConditionHttpListener carries on the
		// start-up once they arrive.
		new HttpRequest(ShopListActivity.this, new LoadSearchConditionHttpListener()).requestUri(loadSearchConditionUrl);
		searchConditionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The tapped position is stored for whichever menu is open, chosen by the id of
				// its button.
				switch (searcConditionRadio) {
				case R.id.shopType:
					shopConditionItemAdapter1.setMySelection(position);
					select1=position;
					break;
				case R.id.defaultDistance:
					shopConditionItemAdapter2.setMySelection(position);
					select2=position;
					break;
				case R.id.defaultSort:
					shopConditionItemAdapter3.setMySelection(position);
					select3=position;
					break;
				default:
					break;
				}
				// The three button labels are updated at once, before the panel finishes hiding.
				setConditionName();
				conditionList.hide(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// A visible overlay means a search is already running, so no second one
						// starts. Otherwise the list scrolls to the top and the overlay slides in
						// before the request goes out.
						if(!loadArea.isShown()){
							searchListView.getRefreshableView().setSelection(0);
							Animation animation1= AnimationUtils.loadAnimation(ShopListActivity.this, R.anim.slide_top_in);
							loadArea.startAnimation(animation1);
							loadArea.setVisibility(View.VISIBLE);
							animation1.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// page is reset to 1, so the search starts again from the
									// first page with the new conditions.
									List<NameValuePair> params = getUrlPostValRefresh();
									request.requestUri(loadSearchShopListUrl, params);
								}
							});
						}
					}
				});
			}
		});
	}
	/**
	 * 设置回显条件
	 */
	private void setConditionName(){
		// Each index has to lie within its list, or get throws IndexOutOfBoundsException. For
		// example, select1 = 7 needs at least 8 shop types.
		String type_name=type1.get(select1);
		String distance=type2.get(select2);
		String  sort= type3.get(select3);
		shopTypeRadio.setText(type_name);
		defaultDistance.setText(distance);
		defaultSort.setText(sort);
	}
	
	//搜索条件列表加载监听
	class LoadSearchConditionHttpListener implements OnHttpRequestListener{
		@Override
		public void LoadData(String data) {
			// Expects the keys type1 (objects mapped to ShopType), type2 and type3 (string
			// arrays).
			JSONObject jsonObject = JSONObject.parseObject(data);
			shopTypeList = JSONArray.parseArray(jsonObject.getString("type1"), ShopType.class);
			for (ShopType st : shopTypeList) {
				type1.add(st.getTypeName());
			}
			type2 = JSONArray.parseArray(jsonObject.getString("type2"), String.class);
			type3 = JSONArray.parseArray(jsonObject.getString("type3"), String.class);
			// initShopList runs before setConditionName so that the labels reflect indices taken
			// from the intent, and the adapters below are built with those same indices.
			initShopList();
			//显示搜索条件名称
			setConditionName();
			shopConditionItemAdapter1 = new ShopConditionItemAdapter(ShopListActivity.this, type1, select1);
			shopConditionItemAdapter2 = new ShopConditionItemAdapter(ShopListActivity.this, type2, select2);
			shopConditionItemAdapter3 = new ShopConditionItemAdapter(ShopListActivity.this, type3, select3);
			
		}
		
		@Override
		public void LoadMoreData(String data) {
		};
		
		@Override
		public void LoadDataError(String error) {
			// 没有搜索条件这个页面用不了：HttpRequest已提示了错误，关掉页面
			finish();
		};
	}
	
	private void setLastUpdate(PullToRefreshBase<ListView> refreshView){
		// The label text is the current date and time in the device's format.
		String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新" +label);
	}
	
	/**
	 * 获得请求地址的参数
	 * @return
	 */
	private List<NameValuePair> getUrlPostVal(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// page, distanceType and by are sent as decimal strings; distanceType and by are the raw
		// menu positions.
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("user_mappoint", LocationProvider.getInstance(this).getLocation().getUserMappoint()));
		// typeid is sent only once shop types have loaded, taken from the type at position
		// select1.
		if(shopTypeList!=null&&shopTypeList.size()>0){
			params.add(new BasicNameValuePair("typeid", shopTypeList.get(select1).getTypeid()));
		}
		params.add(new BasicNameValuePair("distanceType", String.valueOf(select2)));
		params.add(new BasicNameValuePair("by", String.valueOf(select3)));
		String cityid="";
		// cityid stays empty unless the location name starts with one of the two prefixes checked
		// below, each of which maps to a fixed id.
		String cityname = locationProvider.getLocation().getName();
		Log.i("cityname------------>", cityname);
		if(cityname.startsWith("南通")){
			cityid="3206";
		}else if(cityname.startsWith("常州")){
			cityid="3204";
		}
		params.add(new BasicNameValuePair("cityid", cityid));
		return params;
	}
	
	/**
	 * Used when the conditions change: page returns to 1 before the parameters are built.
	 */
	private List<NameValuePair> getUrlPostValRefresh(){
		page = 1;
		return getUrlPostVal();
	}
	
	//商家列表
	class HttpShopListViewListener implements OnHttpRequestListener{
		
		public void LoadData(String data) {
			// Hides the overlay that a condition change showed, and records the time of this load
			// in the refresh header.
			if (loadArea.isShown()) {
				setLastUpdate(searchListView);
				Animation animation = AnimationUtils.loadAnimation(ShopListActivity.this, R.anim.slide_top_out);
				loadArea.startAnimation(animation);
				loadArea.setVisibility(View.GONE);
			}
			// When total is 0, the no-data view is shown over the list. Either way the adapter is
			// replaced with this page's results, and the footer and end of paging of the last
			// search go.
			JSONObject jsonObject = JSONObject.parseObject(data);
			int num = jsonObject.getIntValue("total");
			Log.i("num", num+"    \u8fd9\u91cc");
			if (num == 0) {
				nodataView.setVisibility(View.VISIBLE);
			} else {
				nodataView.setVisibility(View.GONE);
			}
			List<ShopInfo> shopList = JSONArray.parseArray(
					jsonObject.getString("results"), ShopInfo.class);
			shopListItemAdapter = new ShopListItemAdapter(ShopListActivity.this,
					shopList);
			searchListView.setAdapter(shopListItemAdapter);
			searchListView.getRefreshableView().removeFooterView(footView);
			searchListView.setPullToRefreshEnabled(true);
			searchListView.setTop(false);
			// After a full load, page moves past the page just shown. For example, a fresh search
			// sends page 1 and leaves page at 2 for the next pull.
			page++;
			searchListView.onRefreshComplete();
		}

		@Override
		public void LoadMoreData(String data) {
			JSONObject jsonObject = JSONObject.parseObject(data);
			int num =jsonObject.getIntValue("total");
			List<ShopInfo> shopList = JSONArray.parseArray(jsonObject.getString("results"), ShopInfo.class);
			// down is set by the refresh listener. It is true for a pull down, whose results go
			// before the current rows, and false for a pull up, whose results go after them.
			if(down){
				shopListItemAdapter.addShopListAtStart(shopList);
				// When the row count reaches the total, no earlier rows remain.
				if(num==shopListItemAdapter.getCount()){
					//当数据加载完成的时候执行的操
					searchListView.setTop(true);
				}
				shopListItemAdapter.notifyDataSetChanged();
				//得方法，在数据刷新完成，把刷新的状态恢复过来
				searchListView.onRefreshComplete();
				if(num!=shopListItemAdapter.getCount()){
					searchListView.getRefreshableView().setScrollY(65);
				}
			}else{
				//当前容器中加入数据
				shopListItemAdapter.addShopList(shopList);
				shopListItemAdapter.notifyDataSetChanged();
				searchListView.onRefreshComplete();
			}
			page++;
			
			// A total equal to the row count means every shop is shown. For example, total 25 with
			// 25 rows adds the no-more footer, shows a toast and turns pulling off; the next
			// LoadData removes the footer and turns pulling on again.
			if(num==shopListItemAdapter.getCount()){
				footView=getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
				TextView tv = (TextView)footView.findViewById(R.id.nomoreText);
				tv.setText(getResources().getString(R.string.nomore_shop));
				// 页脚不可点：它后面没有商家
				searchListView.getRefreshableView().addFooterView(footView, null, false);
				Toast.makeText(ShopListActivity.this, getResources().getString(R.string.nomore_shop), Toast.LENGTH_SHORT).show();
				searchListView.setPullToRefreshEnabled(false);
				
			}
			
		}

		@Override
		public void LoadDataError(String error) {
			// The refresh indicator and the loading overlay are cleared on error too, so the list
			// does not stay in the refreshing state and a changed condition searches again.
			searchListView.onRefreshComplete();
			loadArea.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 获取上一个页面传递过来的参数，二级导航分类的数据
	 */
	 private void initShopList() {
		// The boolean extras are tested in order, and only the first true one applies. near and
		// quanbu set the sort index to 4; the others set the type index.
		if (getIntent().getBooleanExtra("near", false)){
			select3=4;
		}		
						
		else if (getIntent().getBooleanExtra("chuantong", false)){
			select1=1;
		}else if(getIntent().getBooleanExtra("yiguo", false)){
			select1=3;
		}else if(getIntent().getBooleanExtra("lingzui", false)){
			select1=2;
		}else if(getIntent().getBooleanExtra("hongpei", false)){
			select1=4;
		}else if(getIntent().getBooleanExtra("shenghuo", false)){
			select1=7;
		}else if(getIntent().getBooleanExtra("jiugui", false)){
			select1=7;
		}else if(getIntent().getBooleanExtra("shuiguo", false)){
			select1=8;
		}else if(getIntent().getBooleanExtra("shengri", false)){
			select1=5;
		}else if(getIntent().getBooleanExtra("quanbu", false)){
			select3=4;
		}else if(getIntent().getBooleanExtra("gaoduan", false)){
			select1=6;
		}
		// This request object is kept in the field and reused by the condition menu, while the
		// refresh listener makes its own.
		request = new HttpRequest(ShopListActivity.this, new HttpShopListViewListener());
		String type_index=getIntent().getStringExtra("type_index");
		// A non-blank type_index overrides any type chosen above; for example, "3" sets select1 to
		// 3. parseInt throws NumberFormatException on a non-numeric value.
		if(!Help.isBlank(type_index)){
			select1=Integer.parseInt(type_index);
		}
		List<NameValuePair> params = getUrlPostVal();
		request.requestUri(loadSearchShopListUrl, params);
	}
	 /**
		 * 商家列表点击监听
		 */
		class ShopListItemClick implements OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// Each row view carries a ShopListItemAdapter.ViewHolder as its tag, holding the
				// shop id and open status.
				ShopListItemAdapter.ViewHolder holder = (ViewHolder) view.getTag();
				String shopName=holder.shopName.getText().toString();
				String shopId = holder.shopId;
				 String openStatus=holder.shopOpenStatus;
				 // Status "2" only shows a toast. Any other status opens ShopCommodityActivity for
				 // the shop and closes this list.
				 if("2".equals(openStatus)){
					 Toast.makeText(ShopListActivity.this, "商家已休息", Toast.LENGTH_SHORT).show();
				 }else{
					 Intent intent = new Intent(ShopListActivity.this,ShopCommodityActivity.class);
						//把商家名字传过去
						intent.putExtra("shopname", shopName);
						intent.putExtra("shopid", shopId);
						Bundle b = new Bundle();
						b.putString("wherefrom", "shoplistfrom");
						intent.putExtras(b);
						startActivity(intent);
						ShopListActivity.this.finish();
				 }
			} 
		}
	
	/**
	 * 监听搜索条件列表的滑动事件
	 */
	class ListControllerOnTouchListener implements OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LayoutParams params = searchConditionListView.getLayoutParams();
			// ACTION_DOWN has no break, so it records the start point and then falls through to
			// resize like ACTION_MOVE.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				listHeight = searchConditionListView.getHeight();
				rowY = (int)event.getRawY();
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getRawY();
				// The list shrinks by the distance dragged upward. With listHeight 400, rowY 800
				// and the finger at 700, the height becomes 300; it never goes below 1.
				params.height = listHeight - (rowY - y);
				if (params.height <=0)
					params.height=1;
				searchConditionListView.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger always hides the panel; radioBtnClick restores WRAP_CONTENT
				// the next time a button is pressed.
				conditionList.hide();
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed.
			return false;
		}	
	}
	
	class ShopListViewOnRefreshListener implements OnRefreshListener2<ListView> {
		
		//下拉也就是刷新操作
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setLastUpdate(refreshView);
			down=true;
			HttpRequest request = new HttpRequest(ShopListActivity.this, new HttpShopListViewListener());
			List<NameValuePair> params = getUrlPostVal();
			// page equal to 1 means no page has loaded yet for the current conditions, so a full
			// request is sent. Later pages go through requestUriForMoreData with the current page.
			if(page==1){
				request.requestUri(loadSearchShopListUrl, params);
			}else{
				request.requestUriForMoreData(loadSearchShopListUrl, params);
			}
		}
		
		//上拉加载更多,这个是上拉的时候触发的
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setLastUpdate(refreshView);
			down=false;
			HttpRequest request = new HttpRequest(ShopListActivity.this, new HttpShopListViewListener());
			List<NameValuePair> params = getUrlPostVal();
			if(page==1){
				request.requestUri(loadSearchShopListUrl, params);
			}else{
				//执行的方法就是加载更多的方法
				request.requestUriForMoreData(loadSearchShopListUrl, params);
			}
		}
	}
	
	public ShopListActivity() {
		super();
	}

	/**
	 * Any StringBuffer posted to the default EventBus closes this activity; its content is not
	 * read.
	 */
	public void onEvent(StringBuffer bud) {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// This pairs with the register call in onCreate. Unregistering here, not only in onDestroy,
		// stops events from reaching this activity once it is finishing.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没有经过finish()的销毁（旋转、系统回收）也要注销
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
