/*
 * Base for the singleton proxies below. It keeps the application context and passes errors and
 * initialization to a ProxyCallback, doing nothing when that callback is null.
 */
package com.zalneno.smw.proxy;

import android.content.Context;

/**
 * @description: Proxy基类
 */
public abstract class BaseProxy {

    //Token更改推送
    public static final String INTENT_INVALID_TOKEN = "com.zalneno.cityapi.intent.action.INVALID_TOKEN";

    protected Context mContext;

    // 调用服务初始化
    protected abstract void initialize();

    protected BaseProxy(Context context){
        if(context != null){
            // Taking the application context lets a long-lived singleton keep a Context beyond any
            // one caller. A null context leaves mContext null.
            this.mContext = context.getApplicationContext();
        }
    }


    protected void callOnError(ProxyCallback callback, @Const.ErrorCode int errorCode){
        if(callback != null){
            callback.onError(errorCode);
        }
    }

    protected void callOnInitialized(ProxyCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public interface ProxyCallback{
        /**
         * 错误信息返回
         *
         * @param reason 错误代码
         */
        void onError(@Const.ErrorCode int reason);

        /**
         * 初始化完成
         */
        void onInitialized();
    }

    /**
     * 含有rtnCode，rtnMsg的回调
     */

    public interface DefaultRequestCallback {
        void onSuccess(String result);

        void onFail(String rtnCode, String rtnMsg);

    }

}
