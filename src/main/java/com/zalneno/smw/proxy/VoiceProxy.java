/*
 * Fetches information channels, question channels, a channel's question list and a question's
 * detail through the same VoiceInformationAgent class QuestionProxy uses, but sends no header set
 * with them. Each method only fills a parameter map and passes the reply to BodyCallback. All four
 * therefore give the caller the reply body as raw JSON text and leave parsing to it; a channel's
 * question list, for example, can go through QuestionProxy.parseQuestionList.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.AgentElements;
import com.zalneno.smw.serveragent.VoiceInformationAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description: 资讯频道与问答代理类
 */
public class VoiceProxy extends BaseProxy {

    /**
     * Tag for the debug log of failing rtnCodes.
     */
    private static final String TAG = "VoiceProxy";
    /**
     * The single instance, created on the first getInstance call.
     */
    private static VoiceProxy sInstance;
    private VoiceInformationAgent mVoiceAgent;

    public static synchronized VoiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceProxy(context);
        }
        return sInstance;
    }

    private VoiceProxy(Context context) {
        super(context);
        if (mVoiceAgent == null) {
            mVoiceAgent = new VoiceInformationAgent();
        }
    }

    @Override
    protected void initialize() {

    }

    /**
     * 频道下的问题列表；成功时回传body对象（含resultList）的文本
     */
    public void getQuestionInfoList(String pageNo, String pageSize, String cityId, String channelId,
                                    final BaseProxy.DefaultRequestCallback cb) {
        // Paging values go in as strings as passed; channelId uses the same CITY_QUESTION_ID key
        // that publishQuestion sends.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.PAGENO, pageNo);
        params.put(AgentElements.PAGESIZE, pageSize);
        params.put(AgentElements.SITEID, cityId);
        params.put(AgentElements.CITY_QUESTION_ID, channelId);
        // Each request gets its own BodyCallback holding that caller's callback.
        mVoiceAgent.getQuestionInfoList(params, new BodyCallback(cb));
    }

    /**
     * 问题详情；成功时回传问题对象（含全部回答comment）的文本
     */
    public void getQuestionDetail(String eventId, final BaseProxy.DefaultRequestCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.EVENTID, eventId);
        mVoiceAgent.getQuestionDetail(params, new BodyCallback(cb));
    }

    /**
     * 资讯频道；成功时回传频道数组的文本
     */
    public void getChannelInfo(String userId, String deviceId, String areaId, String appCode,
                               String channelKey, final BaseProxy.DefaultRequestCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("areaId", areaId);
        params.put("appCode", appCode);
        params.put("channelKey", channelKey);
        mVoiceAgent.getChannelInfo(params, new BodyCallback(cb));
    }

    /**
     * 问题频道；成功时回传频道数组的文本
     */
    public void getQuestionChannelInfo(String userId, String deviceId, String areaId,
                                       final BaseProxy.DefaultRequestCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("areaId", areaId);
        mVoiceAgent.getQuestionChannelInfo(params, new BodyCallback(cb));
    }

    /**
     * Hands the reply's body on as text (an array or an object as the server sent it) when the
     * rtnCode is "000000"; otherwise rtnCode and rtnMsg, or the HTTP status (and no message) when
     * there is no reply.
     */
    private static class BodyCallback extends ReplyCallback {
        /**
         * Never checked for null, so every caller must pass a callback.
         */
        private final BaseProxy.DefaultRequestCallback cb;

        BodyCallback(BaseProxy.DefaultRequestCallback cb) {
            this.cb = cb;
        }

        @Override
        void onReply(JSONObject jsonObj) {
            // optString turns a body object or array into its JSON text, and a missing body into
            // "".
            cb.onSuccess(jsonObj.optString("body"));
        }

        @Override
        void onFail(String rtnCode, String rtnMsg) {
            // Logs only the rtnCode before handing both values on.
            Log.d(TAG, "rtnCode " + rtnCode);
            cb.onFail(rtnCode, rtnMsg);
        }

        @Override
        void onNoReply(int status) {
            // Passes a null message, where ReplyCallback's default passes "", so callers must
            // handle a null rtnMsg when no reply came.
            cb.onFail(Integer.toString(status), null);
        }
    }

}
