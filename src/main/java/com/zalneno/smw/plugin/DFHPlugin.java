package com.zalneno.smw.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalneno.smw.ui.activity.LoginActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * The app's side of a web page in PluginActivity (added to the page as the JavaScript object
 * "DFHPlugin"). A page that needs the user logged in calls DFHPlugin.login(callbackId): the request
 * is kept under a key and LoginActivity opens with the key as its "CallbackContext" extra; the
 * login screen takes the callback back with retriveCallback(key) and answers it with the ticket,
 * which the page's function callbackId gets when PluginActivity resumes.
 */
public class DFHPlugin {

    public static final String JS_NAME = "DFHPlugin";

    private static final HashMap<String, CallbackContext> sCallbacks = new HashMap<String, CallbackContext>();

    private final Activity mActivity;
    private final WebView mWebView;
    /** The page's login request waiting for its answer. */
    private volatile CallbackContext mPending;

    public DFHPlugin(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @JavascriptInterface
    public void login(String callbackId) {
        String key = UUID.randomUUID().toString();
        CallbackContext callback = new CallbackContext(callbackId);
        synchronized (sCallbacks) {
            sCallbacks.put(key, callback);
        }
        mPending = callback;
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra("CallbackContext", key);
        mActivity.startActivity(intent);
    }

    /** Called when the page's screen comes back: hands an answered request to the page. */
    public void onResume() {
        CallbackContext callback = mPending;
        if (callback != null && callback.isFinished()) {
            mPending = null;
            mWebView.loadUrl("javascript:" + callback.getCallbackId() + "("
                    + JSONObject.quote(callback.getResult()) + ")");
        }
    }

    /** The request kept under the key, once: later calls (and unknown keys) give null. */
    public static CallbackContext retriveCallback(String key) {
        synchronized (sCallbacks) {
            return sCallbacks.remove(key);
        }
    }
}
