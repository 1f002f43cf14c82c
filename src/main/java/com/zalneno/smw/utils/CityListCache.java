package com.zalneno.smw.utils;

import com.zalneno.smw.proxy.BaseProxy;

/**
 * Called when a city has just been chosen (SplashActivity with the located city, MyVoiceFragment
 * after a change), always with a null callback, to have that city's news and question channel
 * lists ready. There is nothing to do here: the methods get no Context, so they could reach
 * neither the proxies nor the stores the screens read, and no caller reads a result back; the
 * main screen's MyVoiceFragment fetches both channel lists of the selected city itself
 * (activeRequest: from the network when nothing is kept, and anew right after these calls on a
 * change of city).
 */
public class CityListCache {

    public static void getCityList(String cityCode, BaseProxy.DefaultRequestCallback cb) {

    }

    public static void getQuestionList(String cityCode, BaseProxy.DefaultRequestCallback cb) {

    }
}
