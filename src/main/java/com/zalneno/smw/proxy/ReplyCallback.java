package com.zalneno.smw.proxy;

import com.zalneno.smw.serveragent.BaseAgent;

import org.json.JSONObject;

/**
 * How the proxies read a reply: HTTP 200 with head.rtnCode "000000" (in any letter case) goes to
 * onReply with the whole reply; another rtnCode goes to onFail with rtnMsg; no reply (another
 * status) to onNoReply, which by default is onFail with the status as text and "".
 */
abstract class ReplyCallback implements BaseAgent.AgentCallback {

    @Override
    public void onObjectReceived(int status, JSONObject jsonObj) {
        if (status == 200 && jsonObj != null) {
            JSONObject head = jsonObj.optJSONObject("head");
            String rtnCode = head.optString("rtnCode");
            if (rtnCode.equalsIgnoreCase("000000")) {
                onReply(jsonObj);
            } else {
                onFail(rtnCode, head.optString("rtnMsg"));
            }
        } else {
            onNoReply(status);
        }
    }

    abstract void onReply(JSONObject jsonObj);

    abstract void onFail(String rtnCode, String rtnMsg);

    void onNoReply(int status) {
        onFail(Integer.toString(status), "");
    }
}
