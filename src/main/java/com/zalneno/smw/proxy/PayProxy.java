/*
 * Wraps three payment requests to PayAgent. Each builds a parameter map and a one-entry header
 * that carries the access ticket under "current_access_ticket", sends them, and turns the JSON
 * reply into a DefaultRequestCallback result. A reply counts as success only when the status is
 * 200 and head.rtnCode equals "000000", ignoring case; then one part of body is passed to
 * onSuccess. Any other reply goes to onFail, with either the server's code and message or the
 * status as text and a null message. A single instance is shared through getInstance.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PayAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayProxy extends BaseProxy{

    private static final String TAG = "PayProxy";
    private static PayProxy sInstance;
    private PayAgent mPayAgent;

    /**
     * Synchronized so that concurrent first calls create only one instance. The context is used
     * only on that first call; later arguments are ignored.
     */
    public static synchronized PayProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PayProxy(context);
        }
        return sInstance;
    }

    private PayProxy(Context context) {
        super(context);
        // The field is still null while the constructor runs, so an agent is always created here.
        if (mPayAgent == null) {
            mPayAgent = new PayAgent();
        }
    }

    @Override
    protected void initialize() {

    }


    /**
     * Without a callback nothing is sent. On success the whole body is handed back as text.
     */
    public void getPaymentTypeList(String mer_no,String in_source,String accessTicket,
                                   final DefaultRequestCallback cb) {
        if (cb == null) {
            Log.d(TAG, "getPaymentTypeList::cb is null!");
            return;
        }

        if (mPayAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            cb.onFail(Integer.toString(702), "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mer_no", mer_no);
        params.put("in_source", in_source);

        // The header map carries only the ticket. A null ticket is stored as a null value rather
        // than omitted.
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);

        mPayAgent.getPaymentTypeList(params, headparams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    // The reply is expected to carry a head object. optString gives an empty
                    // string for a missing rtnCode, and an empty code then takes the failure
                    // branch.
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    // Example: rtnCode "000000" (or in any letter case) leads to onSuccess(body),
                    // while rtnCode "E10001" with rtnMsg "x" leads to onFail("E10001", "x").
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // optString returns body as text. An object body comes back as its JSON
                        // text, and a missing body comes back as an empty string.
                        cb.onSuccess(jsonObj.optString("body"));
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }

                } else {
                    if (cb != null) {
                        // Example: status 500 gives onFail("500", null). Status 200 with a null
                        // jsonObj gives onFail("200", null).
                        cb.onFail(Integer.toString(status), null);
                    }
                }
            }
        });
    }


    /**
     * Forwards the order fields to the agent. On success only body.param is returned.
     */
    public void getPaymentRequest(String mer_no,String in_source,String order_no,
                                  String subject_name,String order_amt,
                                  String order_ccy,String order_time,
                                  String order_content,String notify_url,
                                  String return_url,String sign_type,
                                  String signature,String bank_no,
                                  String user_id,String spbill_create_ip,
                                  String accessTicket,
                                  final DefaultRequestCallback cb) {
        if (cb == null) {
            Log.d(TAG, "getPaymentRequest::cb is null!");
            return;
        }

        if (mPayAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFail(Integer.toString(702), "ProfileAgent is null");
            }
            return;
        }

        // A capacity of 16 covers up to 15 entries: the 14 fixed fields plus the optional IP.
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("mer_no",mer_no);
        params.put("in_source",in_source);
        params.put("order_no",order_no);
        params.put("subject_name",subject_name);
        params.put("order_amt",order_amt);
        params.put("order_ccy",order_ccy);
        params.put("order_time",order_time);
        params.put("order_content",order_content);
        params.put("notify_url",notify_url);
        params.put("return_url",return_url);
        params.put("sign_type",sign_type);
        params.put("signature",signature);
        params.put("bank_no",bank_no);
        params.put("user_id",user_id);

        // Only the client IP is left out when null; every other field is put even when its value
        // is null.
        if(spbill_create_ip != null){
            params.put("spbill_create_ip",spbill_create_ip);
        }

        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);

        mPayAgent.getPaymentRequest(params, headparams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // Returns the "param" string from the body object.
                        cb.onSuccess(jsonObj.optJSONObject("body").optString("param"));
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }

                } else {
                    cb.onFail(Integer.toString(status), null);

                }
            }
        });
    }

    /**
     * Sends the raw result string so the server can parse it. On success body.return_str is
     * returned.
     */
    public void parsePaymentResponse(String result_str,String accessTicket,
                                  final DefaultRequestCallback cb) {
        if (mPayAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFail(Integer.toString(702), "ProfileAgent is null");
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>(1);
        params.put("result_str",result_str);


        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);

        mPayAgent.parsePaymentResponse(params, headparams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        cb.onSuccess(jsonObj.optJSONObject("body").optString("return_str"));
                    } else {
                        cb.onFail(rtnCode, rtnMsg);
                    }

                } else {
                    cb.onFail(Integer.toString(status), null);

                }
            }
        });
    }

    public interface RequestCallbackNoParams {
        void onSuccess();

        void onFail(String rtnMsg);

    }

    public interface getCaptchaCallback {
        void onFailed(@Const.ErrorCode int status);

        void onSuccess();
    }

    public interface vertifyCaptchaCallback {
        void onFailed(@Const.ErrorCode int status);

        void onSuccess(boolean result);
    }


    /**
     * This type hides BaseProxy.DefaultRequestCallback. Inside PayProxy the simple name means this
     * interface, so callers of the three payment methods must implement
     * PayProxy.DefaultRequestCallback.
     */
    public interface DefaultRequestCallback {
        void onSuccess(String result);

        void onFail(String rtnCode, String rtnMsg);

    }


    public interface GetApplistCallback {
        void onSuccess(List<AppModel> appList);

        void onFailed(@Const.ErrorCode int status);
    }


    public interface HomeAdCallback {
        void onSuccess(String result);

        void onFailed(@Const.ErrorCode int status);
    }



}
