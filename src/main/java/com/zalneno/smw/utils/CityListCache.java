package com.zalneno.smw.utils;

import com.zalneno.smw.proxy.BaseProxy;

public class CityListCache {

    public static void getCityList(String cityCode, BaseProxy.DefaultRequestCallback cb) {

    }

    public static void getQuestionList(String cityCode, BaseProxy.DefaultRequestCallback cb) {

    }
}
