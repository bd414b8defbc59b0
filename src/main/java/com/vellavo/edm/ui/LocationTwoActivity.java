/*
 * Shows a map of a service area fetched from the server and lets the user place a draggable pin by
 * long press, drag, keyword search or auto-location, then confirms that point as the current
 * location. http() posts the located city id, and its reply drives initBaiduMap (camera,
 * listeners, bounded POI search) and then initOverlay (pin, area outlines, a pool of ten hidden
 * result markers). Moving the pin updates the pin, the search text and, where an address is
 * already known, clickMarkerOptions, whose "street#address" title lets confirmation skip a reverse
 * geocode. Confirmation checks the pin against the area polygons, stores a Location in the shared
 * LocationProvider, posts it on EventBus and finishes.
 */
package com.vellavo.edm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.listener.OnNearListener;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.CancelableLoadDialog;
import com.vellavo.edm.view.LoadDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationTwoActivity extends Activity implements View.OnClickListener{
	BaiduMap mBaiduMap = null;
	MapView mapView=null;
	/**
	 * Icon for the draggable pin, created in initOverlay and recycled in onDestroy.
	 */
	private BitmapDescriptor location_marker = null;
	private InfoWindow mInfoWindow;
	/**
	 * The draggable pin whose position is what gets confirmed; it stays null until initOverlay
	 * runs after the server reply.
	 */
	private Marker locationMarker;
	private LoadDialog loadDialog;
	private CancelableLoadDialog autoLocationDialog;
	/**
	 * Last point whose address is already known, titled "street#address"; confirmation compares
	 * the pin position with it to decide whether a reverse geocode is needed.
	 */
	private MarkerOptions clickMarkerOptions;
	/**
	 * Ten icons for the pooled search-result markers, used in order A to J and recycled in
	 * onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka),//定义Maker坐标点
			bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb),
			bdC=BitmapDescriptorFactory.fromResource(R.drawable.icon_markc),
			bdD = BitmapDescriptorFactory.fromResource(R.drawable.icon_markd),//定义Maker坐标点
			bdE = BitmapDescriptorFactory.fromResource(R.drawable.icon_marke),
			bdF=BitmapDescriptorFactory.fromResource(R.drawable.icon_markf),
			bdG = BitmapDescriptorFactory.fromResource(R.drawable.icon_markg),//定义Maker坐标点
			bdH = BitmapDescriptorFactory.fromResource(R.drawable.icon_markh),
			bdI=BitmapDescriptorFactory.fromResource(R.drawable.icon_marki),
			bdJ = BitmapDescriptorFactory.fromResource(R.drawable.icon_markj);//定义Maker坐标点
	private PoiSearch poiSearch = null;
	/**
	 * Pool of ten marker options built in initOverlay; POI result i reuses entry i, and the
	 * overlay manager draws this list.
	 */
	List<OverlayOptions> markers = new ArrayList<OverlayOptions>();
	OverlayManager overlayManager ;
	/**
	 * Bounded by the server's box so keyword searches only return places inside the area.
	 */
	PoiBoundSearchOption boundSearchOption;
	LocationProvider locationProvider;
	Location location;
	/**
	 * Raw server strings: bounds as "minLng,minLat,maxLng,maxLat", center as "lng,lat".
	 */
	String bounds_point,center_point,cityid_return;
	String postion;
	String lastActivity = "";
	/**
	 * Text last written by the code itself; the text watcher skips searching when the field equals
	 * it.
	 */
	String searchString = "";
	/**
	 * Polygons as "x,y-x,y-...:x,y-...": a colon separates polygons, a dash separates vertices, a
	 * comma separates longitude from latitude.
	 */
	String thePoints;//多边形的点
	List<LatLng> points;//多边形的点
	List<LatLng> checkPoints;
	/**
	 * Taken from the "result" extra; chooses finishWithStreet over finishThis and
	 * userLocationSearch2 over userLocationSearch.
	 */
	private boolean forResult = false;
	private AutoCompleteTextView searchText = null;
	MapStatus ms ;
	ImageView title_return,title_click,imageView1;
	/**
	 * When set, the camera and pin start here instead of at the server center, and auto-location
	 * is skipped.
	 */
	LatLng location_latLng;
	boolean yes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("loading......................","test");
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.location_map);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.include_map_search);
		initView();
		forResult = getIntent().getBooleanExtra("result", false);
		// The request's getParams reads this provider, so it has to exist before http() is called.
		locationProvider = LocationProvider.getInstance(this);
		location= locationProvider.getLocation();
		loadDialog = new LoadDialog(this,"保存地址中");
		autoLocationDialog = new CancelableLoadDialog(this, "自动定位中...");
		autoLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			/**
			 * 点击退出定位对话框，则停止定位
			 */
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Runs on every dismissal, including the ones done by geocode callbacks, so
				// location updates stop after the first result or a cancel.
				locationProvider.stopListener();
			}
		});
		// Called last because the reply and error handlers dismiss loadDialog and use
		// locationProvider, so both must be set first.
		http();
	}

	private void initView() {
		mapView = (MapView) findViewById(R.id.bmapView);
		// Index 2 is removed before index 1 so the second removal still hits the child that was
		// originally at index 1.
		mapView.removeViewAt(2);
		mapView.removeViewAt(1);
		title_return=(ImageView)findViewById(R.id.title_return);
		title_click=(ImageView)findViewById(R.id.title_click);
		title_click.setOnClickListener(this);
		searchText = (AutoCompleteTextView) findViewById(R.id.searchText);
		mBaiduMap = mapView.getMap();//实例化BaiduMap	
		imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		title_return.setOnClickListener(this);
		yes=getIntent().getBooleanExtra("yes",false);
		if (yes==true) {
			postion=getIntent().getStringExtra("location");
		}
		
	}

	/**
	 * The JSON reply carries cityid, city_name, center_point, bounds_point and points; an empty
	 * reply or an error only dismisses loadDialog, so the map is never set up.
	 */
	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().getMapPoints,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						if (TextUtils.isEmpty(data)) {
							loadDialog.dismiss();
						}else{
							JSONObject response = JSONObject.parseObject(data);
							Log.i("twolocation-------------->", data);
							String cityid = response.getString("cityid"); 
							center_point = response.getString("center_point");
							bounds_point = response.getString("bounds_point");
							thePoints = response.getString("points");//多边形的所有点
							String city_name = response.getString("city_name");
							// The server sends longitude first: center "120.86,32.01" becomes
							// LatLng(32.01, 120.86).
							double center_point_x = Double.parseDouble(center_point.split(",")[0].trim());
							double center_point_y = Double.parseDouble(center_point.split(",")[1].trim());
							LatLng center = new LatLng(center_point_y,center_point_x);//多边形的经度中心点
							double bounds_point_x1 = Double.parseDouble(bounds_point.split(",")[0].trim());//获取多边形的最小经度
							double bounds_point_y1 = Double.parseDouble(bounds_point.split(",")[1].trim());//获取多边形的最小维度
							double bounds_point_x2 = Double.parseDouble(bounds_point.split(",")[2].trim());//获取多边形的最大经度
							double bounds_point_y2 = Double.parseDouble(bounds_point.split(",")[3].trim());//获取多边形的最大维度
							LatLng bounds_point_1 = new LatLng(bounds_point_y1, bounds_point_x1);
							LatLng bounds_point_2 = new LatLng(bounds_point_y2, bounds_point_x2);
							// Only the first four characters of the city id are passed on, e.g.
							// "320600" becomes "3206".
							initBaiduMap(center,cityid.substring(0, 4),city_name,bounds_point_1,bounds_point_2);
							initOverlay(center,cityid.substring(0, 4),thePoints);//多边形汇总的点				
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadDialog.dismiss();
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The city id comes from a substring match on the located city name; two names are
				// recognised, and any other, empty or null name sends an empty cityid.
				Map<String,String> params=new ArrayMap<String, String>();
				String cityname = locationProvider.getLocation().getName();
				String cityid="";
				if (!"".equals(cityname)&&cityname!=null) {
					if(cityname.contains("南通")){
						cityid="320600";
					}else{
						if (cityname.contains("常州")) {
							cityid="320400";
						}
					}
				}
				
				params.put("cityid", cityid);
				return params;
			}
		};
		request.setShouldCache(false);
		request.setTag("http");
		EdmApplication.getRequestQueue().add(request);
	}
	/**
	 * Sets the camera either at location_latLng or at the server center while auto-location runs,
	 * then wires the drag, long-press and search listeners and prepares the POI search bounded by
	 * the two corners.
	 */
	private void initBaiduMap(LatLng center,String cityid,final String city_name,LatLng bounds_point_1,LatLng bounds_point_2) {
		if (location_latLng!=null) {
			ms = new MapStatus.Builder().zoom(15).target(location_latLng).build();//设置地图中心点坐标
		}else{
			locationProvider.setGeoResultListener(new LocationProvider.GeoResultListener() {

				@Override
				public void onGetReverseGeoCodeSuccess(
						ReverseGeoCodeResult result) {
					Log.i("result==============>",result.toString()+"aaaa");
					// The fix is accepted only when the geocoded city starts with the server's
					// city_name; otherwise the pin stays put and a toast asks for manual
					// placement, and the dialog closes either way.
					if (result.getAddressDetail().city.startsWith(city_name)) {
						locationMarker.setPosition(result.getLocation());
						String street = result.getAddressDetail().street
								+ result.getAddressDetail().streetNumber;
						String address = result.getAddressDetail().province
								+ result.getAddressDetail().city
								+ result.getAddressDetail().district;

						clickMarkerOptions = new MarkerOptions()
								.position(result.getLocation())
								.title(street + "#" + address);
						// searchString is set before setText so the text watcher sees matching
						// text and does not start a search.
						searchString = street;
						searchText.setText(street);
						ms = new MapStatus.Builder().zoom(15).target(result.getLocation()).build();//设置地图中心点坐标
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newMapStatus(ms));
					} else {
						Toast.makeText(LocationTwoActivity.this, "所在地址与选择城市不符，请手动定位！",
								Toast.LENGTH_SHORT).show();
					}

					autoLocationDialog.dismiss();
				}

				@Override
				public void onGetReverseGeoCodeError() {
					autoLocationDialog.dismiss();
				}

			});
			autoLocationDialog.show();
			// 监听设好后才开始定位，第一次定位结果才会到这里
			locationProvider.startLocation();
			// Camera starts at the server center; a successful geocode callback moves it later.
			ms = new MapStatus.Builder().zoom(15).target(center).build();//设置地图中心点坐标
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));//改变地图状态
		mBaiduMap.getUiSettings().setCompassEnabled(true);// 设置指南针可用
		mBaiduMap.setOnMarkerDragListener(new MarkerDragListener());//添加长按拖动maker事件
		mBaiduMap.setOnMapLongClickListener(new MapLongClickListener());//添加长按事件
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boundSearchOption= new PoiBoundSearchOption();
		poiSearch = PoiSearch.newInstance();//创建poi检索实例
		poiSearch.setOnGetPoiSearchResultListener(new MapGetPoiSearchResultListener());
		// The two corner points span the search box.
		builder.include(bounds_point_1);
		builder.include(bounds_point_2);
		boundSearchOption.bound(builder.build());//设置范围
		searchText.addTextChangedListener(new TextWatcher()
		{		
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// Matching text means the code wrote it after a pick or geocode, so the dropdown
				// adapter is dropped instead of searching again.
				if (s.toString().equals(searchString))
				{
					searchText.setAdapter(null);
				}
				else if (Help.isBlank(s.toString())) {
					// A blank field hides the pooled result markers.
					overlayManager.removeFromMap();
				}else{
					// Each change starts a new bounded keyword search; results arrive in
					// MapGetPoiSearchResultListener.
					poiSearch.searchInBound(boundSearchOption
							.keyword(s.toString()));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			public void afterTextChanged(Editable s)
			{
				// Keeps the cursor at the end after every change, including programmatic setText.
				searchText.setSelection(s.toString().length());
			}
		});
	}

	/**
	 * Everything runs inside one try, so a malformed points string throws in addRangeOverlay and
	 * the pool markers and overlayManager are not created; the error is only printed.
	 */
	private void initOverlay(LatLng center,String cityId,String thePoints) {
		try {
			location_marker=BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			MarkerOptions ooA = new MarkerOptions().icon(location_marker);
			if (location_latLng!=null) {
				ooA.position(location_latLng);
			}else{
				ooA.position(center);
			}
			// The cast holds because the options added were MarkerOptions.
			locationMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			mapView.invalidate();
			locationMarker.setDraggable(true);

			// 添加不定多边形
			addRangeOverlay(cityId,thePoints);

			BitmapDescriptor[] bitmaps ={bdA,bdB, bdC, bdD, bdE, bdF, bdG,bdH, bdI, bdJ};
			for (int i = 0; i < bitmaps.length; i++) {//添加点的覆盖物
				MarkerOptions oo = new MarkerOptions().position(center)
						.icon(bitmaps[i]).zIndex(i + 1);
				oo.visible(false);//默认先隐藏
				mBaiduMap.addOverlay(oo);
				mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());
				markers.add(oo);
			}
			overlayManager = new OverlayManager(mBaiduMap) {
				@Override
				public boolean onMarkerClick(Marker marker) {
					locationMarker.setPosition(marker.getPosition());
					mBaiduMap.hideInfoWindow();
					clickMarkerOptions = new MarkerOptions().position(marker.getPosition())
							.title(marker.getTitle());
					String[] titles = marker.getTitle().split("#");
					// titles[0] is the street part; searchString is set first so the watcher does
					// not search again.
					searchString = titles[0];
					searchText.setText(titles[0]);
					return false;
				}

				@Override
				public List<OverlayOptions> getOverlayOptions() { 
					return markers;
				}}; 
				// Removed at once so the pool stays hidden until a search result calls addToMap.
				overlayManager.removeFromMap();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * Anchors the hint window 127 pixels above the pin: the pin goes to screen pixels, y drops
		 * (screen y grows downward), then converts back, e.g. pin at (300, 800) puts the window at
		 * (300, 673).
		 */
		private void initInfoWindow() {
			Point p = mBaiduMap.getProjection().toScreenLocation(
					locationMarker.getPosition());
			p.y -= 127;
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

			Button button=new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setText("长按就能拖动哦");
			View popupWindow = getLayoutInflater().inflate(R.layout.location_map_infowindow, null);
			mInfoWindow = new InfoWindow(popupWindow,llInfo,0);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}

		/**
		 * When the pin sits exactly on clickMarkerOptions, the Location is built from its title
		 * without network; otherwise the point is reverse geocoded. Exact double equality works
		 * because the pin was set from that same LatLng.
		 */
		public void sureAddress(View v) {
			loadDialog.show();
			LatLng latLng = locationMarker.getPosition();
			if (!isInPolyLine(latLng)) {
				loadDialog.dismiss();
			} else if (clickMarkerOptions != null
					&& latLng.latitude == clickMarkerOptions.getPosition().latitude
					&& latLng.longitude == clickMarkerOptions.getPosition().longitude) {
				Location l = new Location();
				l.setLat(latLng.latitude);
				l.setLgt(latLng.longitude);
				// A title without "#" splits into one element, so the address is left unset.
				String[] titles = clickMarkerOptions.getTitle().split("#");
				l.setStreet(titles[0]);
				if (titles.length > 1) {
					l.setAddress(titles[1]);
				}
				locationProvider.setLocation(l);
			} else {
				locationProvider.setGeoResultListener(new LocationProvider.GeoResultListener() {
					@Override
					public void onGetReverseGeoCodeSuccess(
							ReverseGeoCodeResult result) {
					}
					@Override
					public void onGetReverseGeoCodeError() {
						loadDialog.dismiss();
						Toast.makeText(LocationTwoActivity.this, "确认地址失败，请重新尝试",
								Toast.LENGTH_SHORT).show();
					}
				});
				locationProvider.userLocationSearch(latLng);
			}
		}


		/**
		 * 判断地理位置是否在服务范围内
		 * @param latLng 要判断的地理位置
		 * @return 是否在服务范围内
		 */
		private boolean isInPolyLine(LatLng latLng) {
			// Starts true but is overwritten by the first polygon's check, since split always
			// yields at least one element.
			boolean isInPoly = true;
			// For "120.1,32.0-120.2,32.0-120.2,32.1:121.0,31.0-..." the first polygon has three
			// vertices; the point counts as inside if any polygon contains it, and the loop stops
			// at the first match.
			for(int i=0;i<thePoints.split(":").length;i++){
				checkPoints = new ArrayList<LatLng>();
				String everycheckpoints = thePoints.split(":")[i].toString().trim();
				for(int j=0;j<everycheckpoints.split("-").length;j++){
					double x = Double.parseDouble(everycheckpoints.split("-")[j].split(",")[0].trim());
					double y = Double.parseDouble(everycheckpoints.split("-")[j].split(",")[1].trim());
					LatLng pt = new LatLng(y,x);
					checkPoints.add(pt);
				}
				isInPoly = locationProvider.isInPolyLine(latLng, checkPoints);
				if (isInPoly) {
					break;
				}
			}
			
			// The toast is shown on every failed check, so each caller gets it without showing its
			// own.
			if (!isInPoly) {
				Toast.makeText(LocationTwoActivity.this,
						"地址不在我们的服务范围内，请重新定位", Toast.LENGTH_SHORT).show();
			}	
			return isInPoly;
		}

		/**
		 * 添加多边形覆盖物
		 */
		private void addRangeOverlay(String cityId,String thePoints) {
			
			// Parses the same format as isInPolyLine and draws each polygon as a width-2 polyline
			// through its vertices in the given order.
			for(int i=0;i<thePoints.split(":").length;i++){
				points = new ArrayList<LatLng>();
				String everypoints = thePoints.split(":")[i].toString().trim();
				for(int j=0;j<everypoints.split("-").length;j++){
					double x = Double.parseDouble(everypoints.split("-")[j].split(",")[0].trim());
					double y = Double.parseDouble(everypoints.split("-")[j].split(",")[1].trim());
					LatLng pt = new LatLng(y,x);
					points.add(pt);
				}
				OverlayOptions ooPolyline = new PolylineOptions().width(2).color(Color.rgb(0xFF, 0x33, 0x00)).points(points);
				mBaiduMap.addOverlay(ooPolyline);
			}
			
		}


		/**
		 * Unlike the first-fix listener in initBaiduMap, this one accepts any geocoded fix without
		 * the city check and without testing it against the polygons.
		 */
		public void autoLocateClick() {
			autoLocationDialog.show();
			locationProvider.setGeoResultListener(new LocationProvider.GeoResultListener() {

				@Override
				public void onGetReverseGeoCodeSuccess(
						ReverseGeoCodeResult result) {
					locationMarker.setPosition(result.getLocation());
					String street = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
					String address = result.getAddressDetail().province + result.getAddressDetail().city + result.getAddressDetail().district;
					clickMarkerOptions = new MarkerOptions().position(result.getLocation()).title(street+"#"+address);
					searchString = street;
					searchText.setText(street);
					ms = new MapStatus.Builder().
							zoom(15)
							.target(result.getLocation()).build();//设置地图中心点坐标
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
					autoLocationDialog.dismiss();
				}

				@Override
				public void onGetReverseGeoCodeError() {
					autoLocationDialog.dismiss();
				}

			});
			locationProvider.startLocation();
		}



		@Override
		protected void onDestroy() {
			try {
			// The map is destroyed before the descriptors its overlays use are recycled.
			mapView.onDestroy();
			super.onDestroy();
			bdA.recycle();
			bdB.recycle();
			bdC.recycle();
			bdD.recycle();
			bdE.recycle();
			bdF.recycle();
			bdG.recycle();
			bdH.recycle();
			bdI.recycle();
			bdJ.recycle();
			location_marker.recycle();
			System.gc();
			}catch (Exception e) {
				e.printStackTrace();
				AbToastUtil.showToast(this, "网络异常,请重试!");
			}
			
		}
		class MapLongClickListener implements BaiduMap.OnMapLongClickListener{
			@Override
			public void onMapLongClick(LatLng latLng) {
				// The pin moves even outside the area, but the address lookup runs only inside it;
				// OnGeoResultListener then fills the search text.
				locationMarker.setPosition(latLng);
				mBaiduMap.hideInfoWindow();
				if (isInPolyLine(latLng)) {
					locationProvider
					.setGeoResultListener(new OnGeoResultListener());
					locationProvider.userLocationSearch(latLng);
				}
			}

		}

		class MapGetPoiSearchResultListener implements OnGetPoiSearchResultListener {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// A null or not-found result leaves the previous results on the map.
				if (result == null
						|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				} else {
					List<String> l = new ArrayList<String>();
					// Every pooled marker is hidden before being reused, so stale results from a
					// longer earlier list do not stay visible.
					overlayManager.removeFromMap();
					for (OverlayOptions oo : overlayManager.getOverlayOptions()) {
						((MarkerOptions) oo).visible(false);
					}
					if (result.getAllPoi() != null
							&& result.getAllPoi().size() != 0) {
						for (int i = 0; i < result.getAllPoi().size(); i++) {
							PoiInfo pi = result.getAllPoi().get(i);
							if (null != pi.name) {
								l.add(pi.name);
							}
							if (null != pi.location) {
								// Result i reuses pool marker i; when the first result has a
								// location it recenters the camera, moves the pin and becomes
								// clickMarkerOptions, so confirming right away needs no geocode.
								MarkerOptions marker = (MarkerOptions) markers.get(i);
								marker.position(pi.location);
								if (null != pi.name) {
									// Uses the same "name#address" format that confirmation splits
									// on "#".
									marker.title(pi.name + "#" + pi.address);
								}
								marker.visible(true);
								if (i == 0) {
									MapStatusUpdate u = MapStatusUpdateFactory
											.newLatLng(pi.location);
									mBaiduMap.animateMapStatus(u);
									locationMarker.setPosition(pi.location);
									clickMarkerOptions = marker;
								}
							}
						}
						if (result.getAllPoi().size() > 0) {
							overlayManager.addToMap();
							overlayManager.zoomToSpan();
						} 
						// The dropdown lists names of all results whose name is not null.
						ArrayAdapter<String> poiAdapter = new ArrayAdapter<String>(
								LocationTwoActivity.this, android.R.layout.simple_dropdown_item_1line, l);

						searchText.setAdapter(poiAdapter);
						poiAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {
			}
		}


		class MarkerClickListener implements BaiduMap.OnMarkerClickListener
		{
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Clicks outside the area do nothing; a click on the pin shows the hint window,
				// and a click on a pool marker goes to overlayManager.onMarkerClick, which moves
				// the pin there. Returning false lets the map's default handling continue.
				if (isInPolyLine(marker.getPosition())) {
					if (marker != locationMarker)
					{
						overlayManager.onMarkerClick(marker);
					}
					else
					{
						initInfoWindow();
					}	
				}
				return false;
			}
		}

		class MarkerDragListener implements BaiduMap.OnMarkerDragListener{

			@Override
			public void onMarkerDrag(Marker arg0) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// The address lookup runs only when the drop point is inside the area.
				if (isInPolyLine(marker.getPosition())) {
					locationProvider.setGeoResultListener(new OnGeoResultListener());
					locationProvider.userLocationSearch(marker.getPosition());
				}
			}
			@Override
			public void onMarkerDragStart(Marker arg0) {
				mBaiduMap.hideInfoWindow();
			}

		}

		/**
		 * Shared by long press and drag: fills the search text with street plus number but leaves
		 * clickMarkerOptions unchanged, so confirming such a point geocodes again.
		 */
		class OnGeoResultListener implements LocationProvider.GeoResultListener {
			@Override
			public void onGetReverseGeoCodeSuccess(ReverseGeoCodeResult result) {
				String addr = result.getAddressDetail().street
						+ result.getAddressDetail().streetNumber;
				searchString = addr;	
				searchText.setText(addr);
			}
			@Override
			public void onGetReverseGeoCodeError() {

			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back always stops location updates; if the auto-location dialog is showing, the
			// press is consumed and only closes the dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				locationProvider.stopListener();
				if (autoLocationDialog.isShowing()) {
					autoLocationDialog.dismiss();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_return:
				finish();
				break;
			// Same check as sureAddress, but also stores the address part as the name and finishes
			// according to forResult; any exception is only printed, leaving the activity open.
			case R.id.title_click:
				try {
				LatLng latLng = locationMarker.getPosition();
				if (isInPolyLine(latLng)) {
					if (clickMarkerOptions!=null&&latLng.latitude==clickMarkerOptions.getPosition().latitude&&latLng.longitude==clickMarkerOptions.getPosition().longitude) {
						Location l = new Location();
						l.setLat(latLng.latitude);
						l.setLgt(latLng.longitude);
						String[] titles = clickMarkerOptions.getTitle().split("#");
						l.setStreet(titles[0]);
						if (titles.length > 1) { 
							l.setAddress(titles[1]);
							l.setName(titles[1]);
						}
						locationProvider.setLocation(l);	
						if (forResult) {
							finishWithStreet();
						}else{
							finishThis();
						}
					}else {
						locationProvider.setGeoResultListener(new LocationProvider.GeoResultListener() {
							@Override
							public void onGetReverseGeoCodeSuccess(ReverseGeoCodeResult result) {
								if (forResult) {
									finishWithStreet();
								}else{
									finishThis();
								}
							}
							@Override
							public void onGetReverseGeoCodeError() {
								AbToastUtil.showToast(LocationTwoActivity.this,
										"确认地址失败，请重新尝试");
							}
						});
						// The lookup method depends on forResult; the callback then finishes, and
						// both finish paths read locationProvider.getLocation().
						if (forResult) {
							locationProvider.userLocationSearch2(latLng);
						}else{
							locationProvider.userLocationSearch(latLng);
						}
					}
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				case R.id.imageView1:
					autoLocateClick();
					break;
			default:
				break;
			}
		}

		/**
		 * Posts a StringBuilder holding the stored street on the default EventBus, so subscribers
		 * to StringBuilder receive it, then closes.
		 */
		private void finishWithStreet() {
			StringBuilder builer = new StringBuilder();
			builer.append(locationProvider.getLocation().getStreet());	
			EventBus.getDefault().post(builer);
			finish();
		}

		/**
		 * Records the stored location as recently used and posts an OnNearListener with its map
		 * point and street before closing.
		 */
		private void finishThis() {
			loadDialog.dismiss();
			locationProvider.addNearUseAddress(locationProvider.getLocation());
			OnNearListener lis = new OnNearListener();
			lis.setMap_postion(locationProvider.getLocation().getUserMappoint());
			lis.setStreet(locationProvider.getLocation().getStreet());
			EventBus.getDefault().post(lis);
			finish();
		}
	}
