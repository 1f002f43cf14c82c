package com.zalneno.smw.proxy;

import android.content.Context;

public class AccessTicketProxy extends BaseProxy {

    private static AccessTicketProxy sInstance;

    public static synchronized AccessTicketProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccessTicketProxy(context);
        }
        return sInstance;
    }

    private AccessTicketProxy(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {

    }

    public boolean isTicketOutOfTime() {
        return false;
    }

    public void reGetaccessTicket(String accessTicket, final reGetaccessTicketCallback cb) {

    }

    public interface reGetaccessTicketCallback {
        void onSuccess(String accessTicket);

        void onFailed(@Const.ErrorCode int status);

        void onFailed(String rtnMsg);
    }

}
