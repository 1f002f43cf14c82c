/*
 * findView shows the forecast from the preference cache when its saved date is today and its JSON
 * is not empty. Otherwise queryForecast asks PublicServiceProxy for the city's five days, stores
 * the JSON and today's date, and posts fillForecast to the fragment's handler. fillForecast
 * rebuilds the rows from the JSON with Gson, formatting each day through getRangeTemperature and
 * getAirClass, which are public and static and need no instance. One shared instance is handed out
 * by getOrCreateInstance.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.model.WeatherVo;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * The five-day forecast of the selected city, opened from the weather card of the voice page.
 * Today's cached forecast ("five_day_weather_data") is shown; otherwise it is fetched and cached.
 */
public class WeatherFragment extends BaseFragment {

	/**
	 * Once created, this instance lives as long as the class is loaded. getOrCreateInstance is
	 * synchronized so two first calls cannot create two instances.
	 */
	private static WeatherFragment sInstance;

	private View mContentView;
	private LinearLayout mForecastList;
	private Handler mHandler = new Handler();

	public static synchronized WeatherFragment getOrCreateInstance() {
		if (sInstance == null) {
			sInstance = new WeatherFragment();
		}
		return sInstance;
	}

	/**
	 * The day's range, lowest first, e.g. "13~21℃".
	 */
	public static String getRangeTemperature(String high, String low) {
		// Only joins the strings without parsing them; for example, high "21" and low "13" give
		// "13~21℃", and a null part shows as "null".
		return low + "~" + high + "℃";
	}

	/**
	 * The air quality class of an AQI value: up to 50 优, 100 良, 150 轻度污染, 200 中度污染,
	 * 300 重度污染, above that 严重污染; "" when the value is not a number.
	 */
	public static String getAirClass(String airIndex) {
		int index;
		try {
			// A null or non-numeric value such as "--" throws NumberFormatException here, so the
			// method returns "".
			index = Integer.parseInt(airIndex);
		} catch (NumberFormatException e) {
			return "";
		}
		// Each bound is inclusive: 50 gives 优, 51 gives 良, 300 gives 重度污染 and 301 gives 严重污染.
		// Negative numbers also fall under 优.
		if (index <= 50) {
			return "优";
		} else if (index <= 100) {
			return "良";
		} else if (index <= 150) {
			return "轻度污染";
		} else if (index <= 200) {
			return "中度污染";
		} else if (index <= 300) {
			return "重度污染";
		}
		return "严重污染";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("weather_fragment"), container, false);
		return mContentView;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		TextView title = (TextView) mContentView.findViewById(res.getId("tv_weather_title"));
		// Uses the saved city name, the same city whose code is used for the request.
		title.setText(SpUtils.getStringToSp(mContext, "selected_city_name") + "天气");
		mForecastList = (LinearLayout) mContentView.findViewById(res.getId("ll_forecast"));

		String lasttime = SpUtils.getStringToSp(mContext, "five_day_weather_datetime");
		String data = SpUtils.getStringToSp(mContext, "five_day_weather_data");
		// A cache is used only when DateUtil.isSameDay accepts its saved time and it holds data; a
		// stale or empty cache leads to a fetch.
		if (DateUtil.isSameDay(lasttime) && !data.isEmpty()) {
			fillForecast(data);
		} else {
			queryForecast();
		}
	}

	private void queryForecast() {
		String cityid = SpUtils.getStringToSp(mContext, "selected_city_code");
		PublicServiceProxy.getInstance(mContext).getFiveDaysWeatherInfos(cityid, new PublicServiceProxy.WeatherInfoCallback() {
			@Override
			public void onSuccess(final String jsonString) {
				// Cached before the UI post, together with the date in the form
				// DateUtil.getCurrentDateStr writes, so a second opening on the same day skips the
				// request.
				SpUtils.putValueToSp(mContext, "five_day_weather_data", jsonString);
				SpUtils.putValueToSp(mContext, "five_day_weather_datetime", DateUtil.getCurrentDateStr());
				// Posted to the handler made with the fragment, so the views are changed on that
				// thread and not on the one running the callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						fillForecast(jsonString);
					}
				});
			}

			@Override
			public void onFailed(String rtnCode) {
				// On failure only the code is logged. The list stays empty, and nothing retries
				// until findView runs again.
				Log.e("Weather", rtnCode);
			}
		});
	}

	/**
	 * One row per forecast day: date, weather, range, wind and air class.
	 */
	private void fillForecast(String json) {
		WeatherInfoRESModel weatherInfo = new Gson().fromJson(json, WeatherInfoRESModel.class);
		ResUtil res = ResUtil.getResofR(mContext);
		// Cleared first, so a refill replaces the rows instead of adding a second set.
		mForecastList.removeAllViews();
		for (WeatherVo day : weatherInfo.getForecast()) {
			// Inflated with the list as parent only for layout params; the row is attached by the
			// addView below.
			View row = LayoutInflater.from(mContext).inflate(res.getLayout("weather_forecast_item"), mForecastList, false);
			((TextView) row.findViewById(res.getId("tv_date"))).setText(day.getDate());
			((TextView) row.findViewById(res.getId("tv_weather"))).setText(day.getWeather());
			((TextView) row.findViewById(res.getId("tv_range"))).setText(
					getRangeTemperature(day.getTemperatureHigh(), day.getTemperatureLow()));
			((TextView) row.findViewById(res.getId("tv_wind"))).setText(day.getWindDerection() + " " + day.getWindScale());
			((TextView) row.findViewById(res.getId("tv_air"))).setText(getAirClass(day.getAirIndex()));
			mForecastList.addView(row);
		}
	}

	@Override
	protected void setListener() {
		mContentView.findViewById(ResUtil.getResofR(mContext).getId("btn_weather_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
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
