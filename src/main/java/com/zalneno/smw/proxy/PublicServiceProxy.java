/*
 * Wraps two weather requests to PublicServiceAgent. Each sends only the siteid and answers through
 * its own callback type. getFiveDaysWeatherInfos reads the body as text, strips one level of
 * backslash escaping and the quotes around the first embedded object and array, and passes the
 * reworked text on. getWeatherInfo passes the JSON text of the body object. Both need status 200
 * and an exact, case-sensitive rtnCode of "000000"; otherwise onFailed gets a code or message as
 * text.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PublicServiceAgent;
import com.zalneno.smw.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description: 公共服务代理类
 */

public class PublicServiceProxy extends BaseProxy {

    private static final String TAG = "PublicServiceProxy";
    private static PublicServiceProxy sInstance;
    private PublicServiceAgent mPublicServiceAgent;

    private PublicServiceProxy(Context context) {
        super(context);
        if (mPublicServiceAgent == null) {
            mPublicServiceAgent = new PublicServiceAgent();
        }
    }

    public static synchronized PublicServiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PublicServiceProxy(context);
        }
        return sInstance;
    }

    @Override
    protected void initialize() {

    }

    public interface WeatherInfoCallback {
        void onFailed(String rtnCode);

        void onSuccess(String result);
    }


    /**
     * A null callback means no request is sent. A null agent is only logged, and the callback
     * hears nothing.
     */
    public void getFiveDaysWeatherInfos(final String siteid, final WeatherInfoCallback cb) {

        if (mPublicServiceAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
        } else if (cb!=null) {
            HashMap<String, Object> params = new HashMap<>(1);
            params.put("siteid", siteid);
            mPublicServiceAgent.getFiveDaysWeatherInfos(params, new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");

                        if (rtnCode.equals("000000")) {
                            // A string body arrives as its contents, and an object body as its
                            // JSON text. The clean-up below works on that text.
                            String result = jsonObj.optString("body");
                            StringBuilder buf = new StringBuilder(result);
                            int index = 0;
                            // The original length is kept so the code can tell later whether any
                            // character was removed.
                            int length = buf.length();
                            // 去掉转义符及包裹对象/数组的多余引号
                            while (true) {
                                // Removes one level of escaping: each backslash goes and the
                                // character it escaped (a quote or a backslash) is kept.
                                index = buf.indexOf("\\", index);
                                if (index != -1) {
                                    // After deletion, index points at the escaped character; the
                                    // post-increment steps past it. Example: \\ becomes a single \
                                    // that is not removed again, and \" becomes ".
                                    buf.deleteCharAt(index++);
                                } else {
                                    break;
                                }
                            }

                            // The search starts at index+1, so a '{' at position 0 is never
                            // examined. The loop stops after removing the first quote found
                            // directly before a '{'.
                            index = 0;
                            while (true) {
                                index = buf.indexOf("{", index + 1);
                                if (index == -1) {
                                    break;
                                }
                                // Example: the buffer "{"a":1}" finds '{' at 1 with a quote at 0
                                // and becomes {"a":1}". Braces that have no quote before them are
                                // skipped.
                                if (index - 1 != -1 && buf.charAt(index - 1) == '"') {
                                    buf.deleteCharAt(index - 1);
                                    break;
                                }
                            }


                            index = 0;
                            while (true) {
                                index = buf.indexOf("}", index + 1);
                                if (index == -1) {
                                    break;
                                }
                                // The bound check keeps charAt in range when '}' is the last
                                // character. Continuing the example, {"a":1}" loses its trailing
                                // quote and becomes {"a":1}.
                                if (index + 1 < buf.length() && buf.charAt(index + 1) == '"') {
                                    buf.deleteCharAt(index + 1);
                                    break;
                                }
                            }

                            // Only the first '[' is checked. When there is no '[', indexOf gives
                            // -1, so index is -2 and the test fails.
                            index = buf.indexOf("[") - 1;
                            if (index >= 0 && buf.charAt(index) == '"') {
                                buf.deleteCharAt(index);
                            }

                            // Only the first ']' is checked for a quote directly after it.
                            index = buf.indexOf("]") + 1;
                            if (index >= 0 && index < buf.length() && buf.charAt(index) == '"') {
                                buf.deleteCharAt(index);
                            }

                            // The reworked text replaces the original body text only when at least
                            // one character was deleted.
                            if (length != buf.length()) {
                                result = buf.toString();
                            }

                            // An empty result calls neither onSuccess nor onFailed.
                            if (!result.isEmpty()) {
                                cb.onSuccess(result);
                            }
                        } else {
                            cb.onFailed(rtnCode);
                        }
                    } else {
                        cb.onFailed(Integer.toString(status));
                    }

                }
            });
        }

    }

    public interface GetWeatherInfoCallback {
        void onFailed(String rtnCode);

        void onSuccess(Object result);
    }

    /**
     * Unlike getFiveDaysWeatherInfos, a null callback does not stop the request; the reply is
     * simply not delivered. A null agent reports "702".
     */
    public void getWeatherInfo(String siteid,final GetWeatherInfoCallback cb) {

        if(mPublicServiceAgent == null){
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
        }else{
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("siteid", siteid);
            mPublicServiceAgent.getWeatherInfo(params, new BaseAgent.AgentCallback() {
                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                        String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");

                        // The failure passes rtnMsg, not rtnCode, even though the callback's
                        // parameter is named rtnCode.
                        if (!rtnCode.equals("000000")) {
                            if (cb != null) {
                                cb.onFailed(rtnMsg);
                            }
                        } else {
                            // A failure may come without a body, so it is read only on success.
                            String result = jsonObj.optJSONObject("body").toString();
                            if (cb != null) {
                                // The result is logged after delivery, and only when a callback
                                // exists.
                                cb.onSuccess(result);
                                LogUtil.log(TAG,result);
                            }
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailed(Integer.toString(status));
                            LogUtil.log(TAG,status+"");
                        }
                    }

                }
            });
        }
    }

}
