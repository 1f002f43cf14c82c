package com.zalneno.smw.proxy;

import android.content.Context;

public class VoiceProxy extends BaseProxy {

    private static VoiceProxy sInstance;

    public static synchronized VoiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceProxy(context);
        }
        return sInstance;
    }

    private VoiceProxy(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {

    }

    public void getQuestionInfoList(String pageNo, String pageSize, String cityId, String channelId,
                                    final BaseProxy.DefaultRequestCallback cb) {

    }

    public void getChannelInfo(String userId, String deviceId, String areaId, String appCode,
                               String channelKey, final BaseProxy.DefaultRequestCallback cb) {

    }

    public void getQuestionChannelInfo(String userId, String deviceId, String areaId,
                                       final BaseProxy.DefaultRequestCallback cb) {

    }

}
