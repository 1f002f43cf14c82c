package com.dc.statistic;

import android.content.Context;

import com.dc.statistic.bean.InitParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the statistics SDK (com.dc.statistic.StatisticProxy), which no registry serves.
 * A plain recorder: it keeps every event the app reports in memory and uploads nothing.
 * getInstance() is null until init(), as the callers expect.
 */
public class StatisticProxy {

	private static StatisticProxy sInstance;
	private final List<String> mEvents = new ArrayList<String>();

	public static synchronized void init(Context context, InitParameter param) {
		sInstance = new StatisticProxy();
	}

	public static StatisticProxy getInstance() {
		return sInstance;
	}

	public void enableRealTimeUpload(boolean enable) {
	}

	public void setLog(boolean log) {
	}

	public void onFirst(Context context, String categoryId, String cityId) {
		record("first", categoryId, cityId);
	}

	public void onLaunch(Context context, String categoryId, String cityId) {
		record("launch", categoryId, cityId);
	}

	public void postClientFileDatas() {
	}

	public void onEvent(Context context, String module, String cityId, String appVersion,
			String eventType, String label, String url, String userId) {
		record("event", module, cityId, appVersion, eventType, label, url, userId);
	}

	public void onPageViews(Context context, String module, String cityId, String appVersion,
			String label, String userId, String pageName, String className, long entryTime) {
		record("page", module, cityId, appVersion, label, userId, pageName, className, String.valueOf(entryTime));
	}

	private synchronized void record(String kind, String... values) {
		mEvents.add(kind + Arrays.asList(values));
	}
}
