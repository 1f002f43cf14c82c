package com.zalneno.smw.proxy;

import android.content.Context;

public class PointProxy extends BaseProxy {

    private static PointProxy sInstance;

    public static synchronized PointProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PointProxy(context);
        }
        return sInstance;
    }

    private PointProxy(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {

    }

    public void productLoginPoint(String taskCode, String siteid, String accessTicket,
                                  final DefaultRequestLoginPointsCallback cb) {

    }

    public void productPoint(String taskCode, String siteid, String accessTicket,
                             final DefaultRequestPointsCallback cb) {

    }

    public void getPointBySiteid(String siteid, String accessTicket,
                                 final DefaultRequestPointsCallback cb) {

    }

    public interface DefaultRequestLoginPointsCallback {
        void onSuccess(int points, int loginType);

        void onFail(String rtnCode, String rtnMsg);
    }

    public interface DefaultRequestPointsCallback {
        void onSuccess(String points);

        void onFail(String rtnCode, String rtnMsg);
    }

}
