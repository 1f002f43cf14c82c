package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;

public class MyHomePageFragment extends BaseFragment {

	/**
	 * false: weather icons are chosen by the weather code ("weatherIocn"); true: by the weather
	 * name ("weather").
	 */
	public static final boolean USE_WEATHER_NAME = false;

	public static String getTag(Context context) {
		return "";
	}

	/**
	 * The drawable of a weather code (0 晴, 1 多云, 2 阴, 3 阵雨, 4-5 雷阵雨, 6 雨夹雪, 7-12 雨,
	 * 13-17 雪, 18 雾, 19 冻雨, 20 沙尘暴, 21-25 雨, 26-28 雪, 29-31 沙尘, 53 霾), or of a weather
	 * name when USE_WEATHER_NAME is set; 0 when there is none. All icons have the same size.
	 */
	public static int getWeatherIcon(String weather) {
		String name = null;
		if (USE_WEATHER_NAME) {
			String[][] words = {{"雷", "weather_thunder"}, {"雪", "weather_snow"}, {"雨", "weather_rain"},
					{"雾", "weather_fog"}, {"霾", "weather_fog"}, {"沙", "weather_fog"}, {"尘", "weather_fog"},
					{"阴", "weather_overcast"}, {"云", "weather_cloudy"}, {"晴", "weather_sunny"}};
			for (String[] word : words) {
				if (weather.contains(word[0])) {
					name = word[1];
					break;
				}
			}
		} else {
			String[] codes = {"weather_sunny", "weather_cloudy", "weather_overcast", "weather_rain",
					"weather_thunder", "weather_thunder", "weather_snow", "weather_rain", "weather_rain",
					"weather_rain", "weather_rain", "weather_rain", "weather_rain", "weather_snow",
					"weather_snow", "weather_snow", "weather_snow", "weather_snow", "weather_fog",
					"weather_rain", "weather_fog", "weather_rain", "weather_rain", "weather_rain",
					"weather_rain", "weather_rain", "weather_snow", "weather_snow", "weather_snow",
					"weather_fog", "weather_fog", "weather_fog"};
			try {
				int code = Integer.parseInt(weather);
				name = code == 53 ? "weather_fog" : codes[code];
			} catch (RuntimeException e) {
				name = null;
			}
		}
		if (name == null) {
			return 0;
		}
		try {
			// A static lookup has no Context for ResUtil, so the drawable is found by name in R.
			return Class.forName("com.zalneno.smw.R$drawable").getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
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
