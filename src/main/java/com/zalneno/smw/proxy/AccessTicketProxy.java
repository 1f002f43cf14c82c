package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.serveragent.AccessTicketAgent;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @description: accessTicket代理类
 */
public class AccessTicketProxy extends BaseProxy {

    private static AccessTicketProxy sInstance;
    private AccessTicketAgent mAccessTicketAgent;

    /**
     * The callbacks waiting for the refresh of each ticket under way. The SSO service spends the
     * old ticket on the first refresh, so a second request with it (onRestart and onStart both
     * refresh) joins the first instead of being answered "900902".
     */
    private final HashMap<String, List<reGetaccessTicketCallback>> mPendingCallbacks =
            new HashMap<String, List<reGetaccessTicketCallback>>();

    public static synchronized AccessTicketProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccessTicketProxy(context);
        }
        return sInstance;
    }

    private AccessTicketProxy(Context context) {
        super(context);
        if (mAccessTicketAgent == null) {
            mAccessTicketAgent = new AccessTicketAgent();
        }
    }

    @Override
    protected void initialize() {

    }

    /**
     * The SSO service gives a ticket no lifetime; whether it still holds is its answer to the
     * refresh ("900902" when not), so here a stored ticket is never out of time.
     */
    public boolean isTicketOutOfTime() {
        return false;
    }

    /**
     * 重新获取accessTicket，成功时保存为"current_access_ticket"
     *
     * @param accessTicket 当前的accessTicket
     * @param cb           回调：onSuccess(新的ticket)；onFailed(int) 网络错误；onFailed(String) 返回码，"900902"为ticket失效
     */
    public void reGetaccessTicket(final String accessTicket, final reGetaccessTicketCallback cb) {
        synchronized (mPendingCallbacks) {
            List<reGetaccessTicketCallback> waiting = mPendingCallbacks.get(accessTicket);
            if (waiting != null) {
                waiting.add(cb);
                return;
            }
            waiting = new ArrayList<reGetaccessTicketCallback>();
            waiting.add(cb);
            mPendingCallbacks.put(accessTicket, waiting);
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", accessTicket);
        mAccessTicketAgent.reGetAccessTicket(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                List<reGetaccessTicketCallback> callbacks;
                synchronized (mPendingCallbacks) {
                    callbacks = mPendingCallbacks.remove(accessTicket);
                }
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        String newTicket = jsonObj.optJSONObject("body").optString("accessTicket");
                        SpUtils.putValueToSp(mContext, "current_access_ticket", newTicket);
                        for (reGetaccessTicketCallback callback : callbacks) {
                            callback.onSuccess(newTicket);
                        }
                    } else {
                        for (reGetaccessTicketCallback callback : callbacks) {
                            callback.onFailed(rtnCode);
                        }
                    }
                } else {
                    for (reGetaccessTicketCallback callback : callbacks) {
                        callback.onFailed(status);
                    }
                }
            }
        });
    }

    public interface reGetaccessTicketCallback {
        void onSuccess(String accessTicket);

        void onFailed(@Const.ErrorCode int status);

        void onFailed(String rtnCode);
    }

}
