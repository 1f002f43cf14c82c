package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

public class WeatherFragment extends BaseFragment {

	private static WeatherFragment sInstance;

	public static synchronized WeatherFragment getOrCreateInstance() {
		if (sInstance == null) {
			sInstance = new WeatherFragment();
		}
		return sInstance;
	}

	public static String getRangeTemperature(String high, String low) {
		return "";
	}

	public static String getAirClass(String airIndex) {
		return "";
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
