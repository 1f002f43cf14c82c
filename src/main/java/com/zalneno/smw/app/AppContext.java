package com.zalneno.smw.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Locale;

public class AppContext extends Application {

	private static final String TAG = "AppContext";

	/** Set when the update check found a newer version, so it is not asked again this run. */
	public static boolean haveNewVersion = false;

	/** What the user typed while registering, kept until registration completes. */
	public static String registName = "";
	public static String registPsw = "";
	public static String vcode = "";

	/** The city the device is in, as the geocoder names it (e.g. "马鞍山市"); null while unknown. */
	public String locationCity;
	public Double Latitude;
	public Double Longitude;

	@Override
	public void onCreate() {
		super.onCreate();
		ServerConfig.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		new Thread(new Runnable() {
			@Override
			public void run() {
				locate();
			}
		}).start();
	}

	public boolean getNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Takes the last known network position and the name of its city, where the user allows it. */
	private void locate() {
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return;
		}
		Latitude = location.getLatitude();
		Longitude = location.getLongitude();
		try {
			List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(Latitude, Longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				locationCity = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			Log.w(TAG, "locate city failed: " + e);
		}
	}
}
