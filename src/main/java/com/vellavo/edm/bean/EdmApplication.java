/*
 * Sets up process-wide services once in onCreate and exposes them: the app instance, the Volley
 * request queue and a location provider, plus the default cookie store and the image loader.
 */
package com.vellavo.edm.bean;

import android.app.Application;

import com.ab.network.toolbox.RequestQueue;
import com.ab.network.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The application: one request queue, one location provider and one cookie store for the whole
 * process.
 */
public class EdmApplication extends Application {
	private static EdmApplication app;
	private static RequestQueue requestQueue;
	private LocationProvider locationProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Volley (HttpURLConnection) 和 http.HttpClient 共用这一个cookie，即同一个服务器会话
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SDKInitializer.initialize(this);
		// Made after the cookie handler and the map SDK are set up, as is the LocationProvider
		// below; both getters give null before onCreate has run.
		requestQueue = Volley.newRequestQueue(this);
		locationProvider = new LocationProvider(this);
	}

	public static EdmApplication getApp() {
		return app;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public LocationProvider getLocationProvider() {
		return locationProvider;
	}
}
