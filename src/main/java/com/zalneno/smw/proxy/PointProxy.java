package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.serveragent.AgentElements;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PointAgent;
import com.zalneno.smw.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONObject;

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

    /**
     * The user's total points in the city; stored as "current_user_points" before the callback,
     * which may be null.
     */
    public void getPointBySiteid(String siteid, String accessTicket,
                                 final DefaultRequestPointsCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.SITEID, siteid);

        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);

        mPointAgent.getPointBySiteid(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        String points = jsonObj.optJSONObject("body").optString("totalPoints");
                        SpUtils.putValueToSp(mContext, "current_user_points", points);
                        if (cb != null) {
                            cb.onSuccess(points);
                        }
                    } else if (cb != null) {
                        cb.onFail(rtnCode, rtnMsg);
                    }
                } else if (cb != null) {
                    cb.onFail(Integer.toString(status), null);
                }
            }
        }, headparams);
    }

    private PointAgent mPointAgent = new PointAgent();

    public interface DefaultRequestLoginPointsCallback {
        void onSuccess(int points, int loginType);

        void onFail(String rtnCode, String rtnMsg);
    }

    public interface DefaultRequestPointsCallback {
        void onSuccess(String points);

        void onFail(String rtnCode, String rtnMsg);
    }

}
