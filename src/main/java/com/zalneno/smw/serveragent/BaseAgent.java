package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the agents: each posts its params as a JSON object to the backend, with the header
 * params as HTTP headers, and hands the parsed reply to the callback on the worker thread.
 */
public class BaseAgent {

    private static final String TAG = "BaseAgent";

    protected RestCreator mRestCreator;

    public interface AgentCallback {
        /** status is the HTTP status, 0 when the request failed; jsonObj is null when the reply is not JSON. */
        void onObjectReceived(int status, JSONObject jsonObj);
    }

    /**
     * Turns a reply's text into JSON; an agent may parse by the request type.
     */
    public static abstract class RestCreator {

        protected RestCreator() {
        }

        protected abstract JSONObject parseResponseStr(String strResponse, int nType);

        protected JSONObject parseDefault(String str) {
            if (str == null) {
                return null;
            }
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                Log.w(TAG, "reply is not JSON: " + str);
                return null;
            }
        }
    }

    public BaseAgent() {
    }

    protected void sendPostRequest(String url, HashMap<String, Object> params, final AgentCallback callback,
            final int type, ContentValues headerParams) {
        String body = params == null ? "{}" : new JSONObject(params).toString();
        CTHttpClient.getInstance().post(url, body, headerParams, new CTHttpClient.ResponseHandler() {
            @Override
            public void onResponse(int status, String text) {
                JSONObject json = status == 0 ? null : mRestCreator.parseResponseStr(text, type);
                if (callback != null) {
                    callback.onObjectReceived(status, json);
                }
            }
        });
    }
}
