package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;

public class MyHomePageFragment extends BaseFragment {

	public static final boolean USE_WEATHER_NAME = false;

	public static String getTag(Context context) {
		return "";
	}

	public static int getWeatherIcon(String weather) {
		return 0;
	}

	public void setUnreadNotice(int count) {

	}

	public void setLoginStatus(boolean isLogin) {

	}

	public void refreshUserModel() {

	}

	public void queryWeatherInfo(String cityCode) {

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
