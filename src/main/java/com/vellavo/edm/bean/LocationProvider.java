/*
 * Tracks the device position with the Baidu location SDK, turns coordinates into an address by
 * reverse geocoding, and keeps both in one shared Location object. startLocation starts a client
 * that polls every second. Each fix stores its latitude and longitude and asks the current
 * GeoCoder for an address. That geocoder's listener stores the result, notifies the single
 * GeoResultListener and stops the client. The user searches instead stop automatic tracking and
 * geocode a point the caller supplies, and the class also keeps a short most-recent-first address
 * list in shared preferences and tests whether a point lies inside a polygon.
 */
package com.vellavo.edm.bean;

import android.content.Context;
import android.util.Log;

import com.ab.util.AbToastUtil;
import com.ab.util.AbWifiUtil;
import com.alibaba.fastjson.JSONArray;
import com.vellavo.edm.util.Help;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider {
	private LocationClient mLocClient = null;
	private MyLocationListenner myListener;
	/**
	 * One shared record of the last coordinates and geocode result. The location listener, all
	 * three geocode listeners and both user searches write into it, so readers see whichever wrote
	 * last.
	 */
	private Location location;
	private GeoCoder mSearch = null; // 搜索模块
	private MyGeoCoderResultListener geoListener;
	Context context;
	private GeoResultListener geoResultListener;

	public LocationProvider(Context context) {
		super();
		this.context = context;
		this.location = new Location();
	}

	/**
	 * Returns the provider owned by the application object rather than creating one. The
	 * application context must be an EdmApplication, or the cast throws ClassCastException.
	 */
	public static synchronized LocationProvider getInstance(Context context) {

		EdmApplication nfolokApplication = (EdmApplication) context
				.getApplicationContext();

		return nfolokApplication.getLocationProvider();
	}

	public void setGeoResultListener(GeoResultListener geoResultListener) {
		this.geoResultListener = geoResultListener;
	}

	public Location getLocation() {
		return this.location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public LocationClient getmLocClient() {
		return mLocClient;
	}

	public void setmLocClient(LocationClient mLocClient) {
		this.mLocClient = mLocClient;
	}

	/**
	 * Without connectivity it only shows a toast, so no fix and no GeoResultListener callback
	 * follows. Otherwise each call builds a new client and geocoder and replaces the fields.
	 */
	public void startLocation() {

		if (!AbWifiUtil.isConnectivity(context)) {
			AbToastUtil.showToast(context, "网络未打开,无法定位");
		} else {

			this.mLocClient = new LocationClient(context);
			myListener = new MyLocationListenner();
			mLocClient.registerLocationListener(myListener);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 百度经纬度坐标系
			// With a 1000 ms scan span the SDK keeps delivering fixes about every second until
			// stopListener runs, and the 5 s timeout bounds each request.
			option.setScanSpan(1000);

			option.setTimeOut(5 * 1000);
			mLocClient.setLocOption(option);
			// 初始化搜索模块，注册事件监听
			mSearch = GeoCoder.newInstance();
			this.geoListener = new MyGeoCoderResultListener();
			mSearch.setOnGetGeoCodeResultListener(geoListener);
			// Started only after mSearch and its listener exist, because the first fix calls
			// mSearch.reverseGeoCode.
			mLocClient.start();
		}

	}

	/**
	 * Only a running client is stopped. Nulling the field afterwards is what updateListener and
	 * the success check in MyGeoCoderResultListener read as stopped.
	 */
	public void stopListener() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient = null;
		}

	}

	public void updateListener() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}

	}

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Coordinates are stored at once while the address arrives later, so getLocation can
			// briefly pair new coordinates with the previous geocode result.
			LatLng ptCenter = new LatLng(location.getLatitude(), location
					.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			LocationProvider.this.location.setLat(location.getLatitude());
			LocationProvider.this.location.setLgt(location.getLongitude());

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class MyGeoCoderResultListener implements OnGetGeoCoderResultListener {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 详情请查看有关错误码说明
				AbToastUtil.showToast(context, "抱歉，未能找到结果");
			}
		}

		/**
		 * Every response, success or failure, ends in stopListener. Errors notify even after the
		 * client has stopped, but success notifies only while the client still runs. For example,
		 * if the fixes at 0 s and 1 s are both geocoded, the first success notifies and nulls
		 * mLocClient, and the second only overwrites the stored result.
		 */
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				location.setReverseGeoCodeResult(null);
				if (geoResultListener != null)
					geoResultListener.onGetReverseGeoCodeError();
			} else {
				location.setReverseGeoCodeResult(result);
				if (geoResultListener != null && mLocClient!=null&&mLocClient.isStarted())
					geoResultListener.onGetReverseGeoCodeSuccess(result);
			}
			stopListener();
		}
	}

	/**
	 * 用户选择地址搜索
	 */
	public void userLocationSearch(LatLng ptCenter) {
		// Reverse geocodes a point the user chose; automatic location stops, as its fixes would be
		// geocoded by this search's listener. The point is stored before its address comes back.
		if (!AbWifiUtil.isConnectivity(context)) {
			AbToastUtil.showToast(context, "网络未打开,无法定位");
		} else {
			stopListener();
			// 初始化搜索模块，注册事件监听
			mSearch = GeoCoder.newInstance();
			// Unlike MyGeoCoderResultListener, this listener notifies on success without checking
			// mLocClient, which stopListener has just cleared, and it never stops anything itself.
			mSearch.setOnGetGeoCodeResultListener(new UserGeoCoderResultListener());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			location.setLat(ptCenter.latitude);
			location.setLgt(ptCenter.longitude);
		}
	}

	/**
	 * 用户选择地址搜索
	 */
	public void userLocationSearch2(LatLng ptCenter) {
		if (!AbWifiUtil.isConnectivity(context)) {
			AbToastUtil.showToast(context, "网络未打开,无法定位");
		} else {
			stopListener();
			// 初始化搜索模块，注册事件监听
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(new UserGeoCoderResultListener2());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			location.setLat(ptCenter.latitude);
			location.setLgt(ptCenter.longitude);
		}
	}

	class UserGeoCoderResultListener implements OnGetGeoCoderResultListener {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 详情请查看有关错误码说明
				AbToastUtil.showToast(context, "抱歉，未能找到结果");
			}
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			Log.i("onGetReverseGeoCodeResult", "onGetReverseGeoCodeResult");
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				location.setReverseGeoCodeResult(null);
				if (geoResultListener != null)
					geoResultListener.onGetReverseGeoCodeError();
			} else {
				location.setReverseGeoCodeResult(result);
				if (geoResultListener != null)
					geoResultListener.onGetReverseGeoCodeSuccess(result);
			}
		}
	}

	class UserGeoCoderResultListener2 implements OnGetGeoCoderResultListener {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 详情请查看有关错误码说明
				AbToastUtil.showToast(context, "抱歉，未能找到结果");
			}
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			Log.i("onGetReverseGeoCodeResult", "onGetReverseGeoCodeResult");
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				location.setReverseGeoCodeResult(null);
				if (geoResultListener != null)
					geoResultListener.onGetReverseGeoCodeError();
			} else {
				location.setReverseGeoCodeResult(result);
				if (geoResultListener != null)
					geoResultListener.onGetReverseGeoCodeSuccess(result);
			}
		}
	}

	public interface GeoResultListener {
		public void onGetReverseGeoCodeSuccess(ReverseGeoCodeResult result);

		public void onGetReverseGeoCodeError();
	}

	class NotRepeatedList<E> extends ArrayList<E> {
		private static final long serialVersionUID = 1L;

		public NotRepeatedList() {
			super();
		}

		@Override
		public boolean contains(Object object) {
			// Only Location arguments can match, so any other object, including null, gives false.
			// Each stored element is compared with getStreet().equals, so if a stored element's
			// getStreet() returns null, this throws NullPointerException.
			if (object instanceof Location) {
				Location l1 = (Location) object;
				for (E element : this) {
					Location l = (Location) element;
					if (l.getStreet().equals(l1.getStreet())) {
						return true;
					}
				}
			} else {
				return false;
			}
			return false;
		}

		@Override
		public boolean add(E element) {
			if (!contains(element)) {
				return super.add(element);
			}
			return false;
		}

		@Override
		public void add(int index, E element) {
			if (!contains(element))
				super.add(index, element);
		}

	}

	/**
	 * Returns null when nothing is stored or the JSON fails to parse, because the exception is
	 * swallowed. Callers must check for null, not for an empty list.
	 */
	public List<Location> getNearUseAddressList() {
		List<Location> list = null;
		String str = Help.getSharedPreferences(context,
				"nearfuture_addresslist");
		if (str != null) {
			try {
				list = JSONArray.parseArray(str, Location.class);
			} catch (Exception e) {

			}
		}
		return list;
	}

	/**
	 * Keeps at most four entries, newest first. With four stored, the last is removed and the new
	 * one is put at index 0, giving four again; with three stored nothing is removed, which also
	 * gives four. If the new address has the same street as a kept one, add(0, ...) skips it and
	 * the list is saved without it.
	 */
	public void addNearUseAddress(Location address) {
		List<Location> list = getNearUseAddressList();
		NotRepeatedList<Location> newList = null;
		if (list == null) {
			newList = new NotRepeatedList<Location>();
			newList.add(0, address);
		} else {
			// 大于三个则删除最旧的一个
			newList = new NotRepeatedList<Location>();
			newList.addAll(list);
			if (newList.size() > 3) {
				newList.remove(newList.size() - 1);
			}
			newList.add(0, address);
		}
		Help.saveSharedPreferences(context, "nearfuture_addresslist",
				JSONArray.toJSONString(newList));
	}
	/* 
	* 判断点是否在多边形内 
	*/
	public  boolean isInPolyLine(LatLng point,
			List<LatLng> polyline) {
		// Ray casting: counts how many edges a ray from the point toward larger longitude crosses,
		// with latitude as y and longitude as x, and an odd count means inside. A point on a
		// vertex or edge returns true early, and an empty polyline throws at get(0).
		int count = 0;
		LatLng begin = polyline.get(0);
		LatLng end = null;
		// 多边形点的数量
		int pointCount = polyline.size(); 
		// 依次取相邻两点组成的边，最后一条边回到第一个点
		for (int i = 1; i <= pointCount; i++, begin = end) { 
		if (point.equals(begin)) {
		return true;
		}
		// i % pointCount turns the last step back to the first vertex, which closes the polygon.
		end = polyline.get(i % pointCount); 
		/*
		* 判断直线关系 
		*/
		if (point.latitude < Math.min(begin.latitude, end.latitude) 
		|| point.latitude > Math.max(begin.latitude, end.latitude)) { 
		continue; 
		}

		if (point.latitude > Math.min(begin.latitude, end.latitude) 
		&& point.latitude < Math.max(begin.latitude, end.latitude)) { 
		if (point.longitude <= Math.max(begin.longitude, end.longitude)) { 
		/*
		* 经过点在边界上
		*/ 
		if (begin.latitude == end.latitude 
		&& point.longitude >= Math.min(begin.longitude, end.longitude)) { 
		return true; 
		} 
		if (begin.longitude == end.longitude) { 
		/*
		* 边界经度不变
		*/ 
		if (begin.longitude == point.longitude) { 
		return true; 
		} else { 
		++count; 
		continue; 
		} 
		}
		/*
		* 东西向计算
		*/ 
		double xseg = (point.latitude - begin.latitude) 
		* (end.longitude - begin.longitude) 
		/ (end.latitude - begin.latitude) 
		+ begin.longitude; 
		if (Math.abs(point.longitude - xseg) < 2e-10) { 
		return true; 
		} 
		if (point.longitude < xseg) { 
		++count; 
		} 
		} 
		} else { 
		// The point's latitude equals that of vertex end, so the ray passes through that vertex.
		// The next vertex, temp, decides whether the two edges meeting there lie on opposite sides
		// (one crossing) or on the same side (two crossings, which leaves parity unchanged).
		if (point.latitude == end.latitude 
		&& point.longitude <= end.longitude) { 
		/*
		* 由于不会有间距，只需要判断在边界顶点以内和在边界顶点以外 
		*/ 
		LatLng temp = polyline 
		.get((i + 1) % pointCount); 
		if (point.latitude >= Math.min(begin.latitude, temp.latitude) 
		&& point.latitude <= Math.max( 
		begin.latitude, 
		temp.latitude)) { 
		++count; 
		} else { 
		count += 2; 
		} 
		} 
		} 
		} 
		// Example with vertices (0,0),(0,2),(2,2),(2,0) as (lat, lng) and point (1,1): only edge
		// (0,2)-(2,2) spans latitude 1 with the point west of it, so count is 1, which is odd, and
		// the result is true.
		if (count % 2 == 0) { 
		return false; 
		} else { 
		return true; 
		} 
		}	
}
