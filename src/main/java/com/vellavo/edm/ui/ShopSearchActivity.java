/*
 * Activity that searches for shops and shows the results in a pull-to-refresh list. Each non-blank
 * edit of the search box asks the server for matching shop names and fills the box's dropdown with
 * them. Pressing search slides in a loading area and, once that animation ends, posts the box
 * text, the shared page counter, the user's location and a city id. The list listener's LoadData
 * replaces the whole list, and LoadMoreData adds rows at the top on a pull down or at the bottom
 * on a pull up. Tapping an open shop opens its commodity screen and closes this one.
 */
package com.vellavo.edm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.adapter.ShopListItemAdapter;
import com.vellavo.edm.adapter.ShopListItemAdapter.ViewHolder;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopInfo;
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
public class ShopSearchActivity extends Activity {
	
	private final String loadSearchShopListUrl = Constant.ServerName + "/search/searchShop";
	private final String loadSearchShopNameListUrl=Constant.ServerName + "/search/searchShopName";
	/**
	 * Two request objects, each with its own listener, so that name suggestions go to the dropdown
	 * and search results go to the list.
	 */
	private HttpRequest request;
	private HttpRequest requestShopName;
	
	private PullToRefreshListView searchListView;
	
	private ShopConditionListView conditionList;
	//page 索引
	int page=1;
	private ImageView loadImageView;
	private LinearLayout loadArea;
	private AutoCompleteTextView searchText;
	
	private View nodataView;
	//没有更多的页脚
	private View footView;
	
	/**
	 * Set by the refresh listener before each pull request, so that LoadMoreData knows whether to
	 * add rows at the top (true) or at the bottom (false).
	 */
	boolean down=false;
	
	private ShopListItemAdapter shopListItemAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shop_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.shop_search_title);
		
		
		//初始化页面控件
		this.conditionList=(ShopConditionListView)this.findViewById(R.id.conditionList);
		this.searchListView=(PullToRefreshListView)this.findViewById(R.id.searchListView);
		this.loadImageView=(ImageView)this.findViewById(R.id.loadImage);
		this.loadArea=(LinearLayout)this.findViewById(R.id.loadArea);
		this.nodataView=this.findViewById(R.id.nodata);
		this.searchText=(AutoCompleteTextView)this.findViewById(R.id.searchText);
		
		//初始化加载动画
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.progress_load);
		LinearInterpolator li=new LinearInterpolator();
		animation.setInterpolator(li);
		// Starts the spinner inside the load area. The load area itself is hidden by LoadData or
		// LoadDataError.
		loadImageView.startAnimation(animation);
		
		
		
		//初始化listview requset
		request=new HttpRequest(this,new HttpShopListViewListener());
		requestShopName=new HttpRequest(this,new HttpShopNameListListener());
		searchListView.setOnRefreshListener(new ShopListViewOnRefreshListener());
		searchListView.getRefreshableView().setOnItemClickListener(new ShopListItemClick());
		//将搜索框的诶事件关联到自动完成控件 
		searchText.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	// Blank text sends nothing, so the dropdown keeps the last suggestions. Any other
            	// change, one keystroke at a time, sends its own request.
            	if(!Help.isBlank(s.toString())){
					List<NameValuePair> params=new ArrayList<NameValuePair>();
    				String shopName=s.toString();
    				params.add(new BasicNameValuePair("shopName", shopName));
    				requestShopName.requestUri(loadSearchShopNameListUrl, params);
				}
            }  
              
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
              
            public void afterTextChanged(Editable s) {   
            }  
        });   
		
    	// Registered here; unregistered in finish(), and in onDestroy() when the screen is
    	// destroyed without finish() (rotation, the system).
    	EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	public void menuClick(View view){
    	int id=view.getId();
    	switch (id) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.searchBtn:
			// page is reset even when the guard below skips the request. While the load area is
			// visible, a press sends no new search.
			page=1;
			//显示LOAD动画
			if(!loadArea.isShown()){
				//将listview的选中行清空
				this.searchListView.getRefreshableView().setSelection(0);
				Animation animation=AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
				loadArea.startAnimation(animation);
				loadArea.setVisibility(View.VISIBLE);
				animation.setAnimationListener(new AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The request waits for the slide-in to end, so the search is sent only
						// after the load area is fully shown.
						List<NameValuePair> params=getUrlPostVal();
						//加载商家列表数据
						request.requestUri(loadSearchShopListUrl,params);
						
					}
				});
			}
			break;
		default:
			break;
		}
    }
	public void hideShopList(View v){
		// Collapses the condition panel only while it is on screen, so the call does nothing
		// otherwise.
		if(conditionList.isShown()){
			conditionList.hide();
		}
	}
	//封装数据访问请求所有需要的参数
	private List<NameValuePair> getUrlPostVal(){
				//访问数据所需的参数
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// The text is read when the request is built, so a later pull searches for
				// whatever the box holds then, not the text of the last search.
				String shopName=searchText.getText().toString();
				params.add(new BasicNameValuePair("shopName", shopName));
				// After a first search has loaded, page is 2, so the next pull asks for page 2.
				params.add(new BasicNameValuePair("page", String.valueOf(page)));
				// Location is read from the LocationProvider instance each time the parameters are
				// built.
				params.add(new BasicNameValuePair("user_mappoint", LocationProvider.getInstance(this).getLocation().getUserMappoint()));
				String cityname=LocationProvider.getInstance(this).getLocation().getName();
				// A city name that matches neither prefix sends an empty cityid.
				String cityid = "";
				Log.i("cityname3------------>", cityname);
				//城市id按城市名硬编码
				if(cityname.startsWith("南通")){
					cityid = "3206";
				} else if(cityname.startsWith("常州")){
					cityid = "3204";
				}
				params.add(new BasicNameValuePair("cityid", cityid));
				return params;
	}
	
	
	//listview 刷新事件
	class ShopListViewOnRefreshListener implements OnRefreshListener2<ListView>{
		/**
		 * Pull down and pull up send the same parameters and differ only in the down flag. While
		 * page is still 1, that is, before any successful load, either pull reloads the first page
		 * through requestUri.
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			down=true;
			List<NameValuePair> params=getUrlPostVal();
			if(page==1){
				request.requestUri(loadSearchShopListUrl, params);
			}else{
				request.requestUriForMoreData(loadSearchShopListUrl, params);
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			down=false;
			List<NameValuePair> params=getUrlPostVal();
			if(page==1){
				request.requestUri(loadSearchShopListUrl, params);
			}else{
				request.requestUriForMoreData(loadSearchShopListUrl, params);
			}
		}
	}
	
	/**
	 * Receives a JSON array of names and builds a new dropdown adapter from it on each response.
	 */
	class HttpShopNameListListener implements OnHttpRequestListener{

		@Override
		public void LoadData(String data) {
			List<String> list=JSONArray.parseArray(data,String.class);
			ArrayAdapter<String> poiAdapter= new ArrayAdapter<String>(ShopSearchActivity.this, R.layout.shop_search_shopname_dropdown, list);  
			searchText.setAdapter(poiAdapter);  
            poiAdapter.notifyDataSetChanged(); 
		}

		@Override
		public void LoadMoreData(String data) {
		}

		@Override
		public void LoadDataError(String error) {
		}
	}
	
	
	class HttpShopListViewListener implements OnHttpRequestListener{
		@Override
		public void LoadData(String data) {
			// Hides the load area only if it is showing, because a pull-triggered first-page load
			// has no load area to hide.
			if(loadArea.isShown()){
				Animation animation=AnimationUtils.loadAnimation(ShopSearchActivity.this, R.anim.slide_top_out);
				loadArea.startAnimation(animation);
				loadArea.setVisibility(View.GONE);
			}
			
			JSONObject jsonObject=JSONObject.parseObject(data);
			
			// total counts the matches across all pages. LoadMoreData compares it with the
			// adapter's row count to detect the end.
			int num=jsonObject.getIntValue("total");
			Log.i("num",num+"");
			if(num==0){
				nodataView.setVisibility(View.VISIBLE);
			}else{
				nodataView.setVisibility(View.GONE);
			}
			
			List<ShopInfo> shopList=JSONArray.parseArray(jsonObject.getString("results"),ShopInfo.class);
			// A new adapter replaces the old list, so a new search drops the earlier results, the
			// footer of the last one, and its end of paging.
			shopListItemAdapter=new ShopListItemAdapter(ShopSearchActivity.this,shopList);
			searchListView.setAdapter(shopListItemAdapter);
			// Before any end of list has been reached, footView is still null.
			searchListView.getRefreshableView().removeFooterView(footView);
			// Turns pulling back on, because LoadMoreData turns it off when the last page arrives.
			searchListView.setPullToRefreshEnabled(true);
			searchListView.setTop(false);
			// After the first page, page goes from 1 to 2, so later pulls go through
			// requestUriForMoreData.
			page++;
			searchListView.onRefreshComplete();
		}

		@Override
		public void LoadMoreData(String data) {
			JSONObject jsonObject=JSONObject.parseObject(data);
			int num=jsonObject.getIntValue("total");
			List<ShopInfo> shopList=JSONArray.parseArray(jsonObject.getString("results"),ShopInfo.class);
			if(down==true){
				// On a pull down, the new page's rows go in front of the existing ones.
				shopListItemAdapter.addShopListAtStart(shopList);
				if(num==shopListItemAdapter.getCount()){
					// Once every match is loaded, the list is marked as at its top.
					searchListView.setTop(true);
				}
				shopListItemAdapter.notifyDataSetChanged();
				searchListView.onRefreshComplete();
				if(num!=shopListItemAdapter.getCount()){
					//滚动条的位移量
					searchListView.getRefreshableView().setScrollY(65);
				}
			}else{
				// On a pull up, the new page's rows go after the existing ones.
				shopListItemAdapter.addShopList(shopList);
				shopListItemAdapter.notifyDataSetChanged();
				searchListView.onRefreshComplete();
			}
			page++;
			//加载所有商家完成，停用商家上拉面控件
			if(num==shopListItemAdapter.getCount()){
				footView=getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
				TextView nomoreText=(TextView)footView.findViewById(R.id.nomoreText);
				nomoreText.setText("没有更多的商家了");
				// 页脚不可点：它后面没有商家
				searchListView.getRefreshableView().addFooterView(footView, null, false);
				Toast.makeText(ShopSearchActivity.this, "没有更多的商家了", Toast.LENGTH_SHORT).show();
				// Stops further pulls, so no request for a page beyond the end is sent until a new
				// search loads a first page.
				searchListView.setPullToRefreshEnabled(false);
			}
		}

		@Override
		public void LoadDataError(String error) {
			// Ends the refresh spinner and hides the load area, so the search button works again.
			// The page is unchanged, so the next pull asks for the same page again.
			searchListView.onRefreshComplete();
			loadArea.setVisibility(View.GONE);
		}
	}
	
	//店铺列表项点击事件
	class ShopListItemClick implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// Relies on the adapter having stored a ViewHolder as each row's tag.
			ViewHolder holder=(ViewHolder)view.getTag();
			String openStatus=holder.shopOpenStatus;
			// Status "2" only shows a toast and stays on this screen.
			if("2".equals(openStatus)){
				Toast.makeText(ShopSearchActivity.this, "商家已休息", Toast.LENGTH_SHORT).show();
			}else{
				String shopName=holder.shopName.getText().toString();
				String shopId=holder.shopId;
				Intent intent=new Intent(ShopSearchActivity.this,ShopCommodityActivity.class);
				intent.putExtra("shopname", shopName);
				intent.putExtra("shopid", shopId);
				Bundle b=new Bundle();
				b.putString("wherefrom", "shoplistfrom");
				intent.putExtras(b);
				startActivity(intent);
				// Closing this screen means that going back from the commodity screen does not
				// return to the search.
				finish();
			}
		}
	}


	/**
	 * Called through EventBus for any StringBuffer posted while this activity is registered.
	 * Whatever the buffer holds, the activity closes.
	 */
	public void onEvent(StringBuffer bud){
		finish();
	}
	public void finish() {
		super.finish();
		// Unregisters as soon as the activity is finishing, so no later event can reach it.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps onDestroy from unregistering a second time after finish() has already
		// done so.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
}
