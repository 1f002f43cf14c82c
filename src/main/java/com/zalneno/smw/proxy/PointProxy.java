/*
 * Wraps the points service. Each public method builds a parameter map and sends it through the one
 * shared PointAgent, with the caller's access ticket as a header. A ReplyCallback then turns the
 * reply into a typed callback, and only an HTTP 200 reply with rtnCode "000000" reaches onReply.
 * Two successes also write to shared preferences: the login-points date and the user's total
 * points. Because the class is a process-wide singleton, every caller shares one agent. A failure
 * reaches the caller as rtnCode and rtnMsg, or as the HTTP status text with an empty message when
 * no reply came.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.serveragent.PointAgent;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 积分代理类
 */
public class PointProxy extends BaseProxy {

    /**
     * The single instance, created lazily on the first getInstance call and kept for the life of
     * the process.
     */
    private static PointProxy sInstance;
    private PointAgent mPointAgent;

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two proxies.
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized PointProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PointProxy(context);
        }
        return sInstance;
    }

    private PointProxy(Context context) {
        super(context);
        if (mPointAgent == null) {
            mPointAgent = new PointAgent();
        }
    }

    @Override
    protected void initialize() {

    }

    /**
     * Builds the header set for each request: the ticket goes under "current_access_ticket", the
     * same key UserProxy saves the login ticket under in shared preferences.
     */
    private ContentValues ticketHeader(String accessTicket) {
        ContentValues headers = new ContentValues();
        headers.put("current_access_ticket", accessTicket);
        return headers;
    }

    /**
     * 登录产生积分，成功后记下当天日期（"LOGIN_PRODUCE_POINT"），当天不再请求
     *
     * @param taskCode     任务编码，登录为"PT00000000001001"
     * @param siteid       城市编码
     * @param accessTicket 用户ticket
     * @param cb           回调：onSuccess(本次产生的积分, 登录类型)
     */
    public void productLoginPoint(String taskCode, String siteid, String accessTicket,
                                  final DefaultRequestLoginPointsCallback cb) {
        // The login path and the plain task path send the same two params to the same agent call;
        // only their reply handling differs.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("taskCode", taskCode);
        params.put("siteid", siteid);
        mPointAgent.productPoint(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                // Written on any successful rtnCode, before the callback runs, so a caller that
                // reads the stored date inside onSuccess already sees today.
                SpUtils.putValueToSp(mContext, "LOGIN_PRODUCE_POINT", DateUtil.getCurrentDateStr());
                JSONObject body = jsonObj.optJSONObject("body");
                // optInt gives 0 when a field is missing or not a number, so a reply without
                // "points" reports 0 points instead of failing.
                cb.onSuccess(body.optInt("points"), body.optInt("loginType"));
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFail(rtnCode, rtnMsg);
            }
        }, ticketHeader(accessTicket));
    }

    /**
     * 完成任务产生积分
     *
     * @param taskCode     任务编码，注册"PT00000000001002"，登录"PT00000000001001"
     * @param siteid       城市编码
     * @param accessTicket 用户ticket
     * @param cb           回调：onSuccess(本次产生的积分)
     */
    public void productPoint(String taskCode, String siteid, String accessTicket,
                             final DefaultRequestPointsCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("taskCode", taskCode);
        params.put("siteid", siteid);
        mPointAgent.productPoint(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                // The points go on as text via optString, so a missing field arrives as "" rather
                // than null.
                cb.onSuccess(jsonObj.optJSONObject("body").optString("points"));
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFail(rtnCode, rtnMsg);
            }
        }, ticketHeader(accessTicket));
    }

    /**
     * 查询用户在城市的积分，保存为"current_user_points"
     *
     * @param siteid       城市编码
     * @param accessTicket 用户ticket
     * @param cb           回调，可为null：onSuccess(总积分)
     */
    public void getPointBySiteid(String siteid, String accessTicket,
                                 final DefaultRequestPointsCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("siteid", siteid);
        mPointAgent.getPointBySiteid(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                String points = jsonObj.optJSONObject("body").optString("totalPoints");
                // Saved before the null check on cb, so a caller that passes no callback still
                // refreshes the stored total.
                SpUtils.putValueToSp(mContext, "current_user_points", points);
                if (cb != null) {
                    cb.onSuccess(points);
                }
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                if (cb != null) {
                    cb.onFail(rtnCode, rtnMsg);
                }
            }
        }, ticketHeader(accessTicket));
    }

    /**
     * 积分明细，按时间从新到旧
     *
     * @param pageNo       页码
     * @param pageSize     每页条数
     * @param accessTicket 用户ticket
     * @param cb           回调
     */
    public void getPointDetailList(int pageNo, int pageSize, String accessTicket,
                                   final PointDetailListCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Page number and size go in as Integer objects, whereas QuestionProxy and VoiceProxy pass
        // their paging values as strings.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        mPointAgent.getPointDetailList(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                List<PointDetailModel> list = new ArrayList<PointDetailModel>();
                JSONArray body = jsonObj.optJSONArray("body");
                // A missing or non-array "body" gives null, and the loop guard then yields an
                // empty list, so onSuccess still runs with zero items.
                for (int i = 0; body != null && i < body.length(); i++) {
                    JSONObject item = body.optJSONObject(i);
                    // Each field is read with optString, so a missing field becomes "" in the
                    // model rather than null.
                    list.add(new PointDetailModel(item.optString("points_exchange"),
                            item.optString("points_count"), item.optString("points_name"),
                            item.optString("points_createtime")));
                }
                // Sorted by PointDetailModel's natural order (its compareTo), not the order the
                // server sent. Collections.sort is stable, so items that compare equal keep their
                // server order.
                Collections.sort(list);
                cb.onSuccess(list);
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFail(rtnCode, rtnMsg);
            }
        }, ticketHeader(accessTicket));
    }

    public interface DefaultRequestLoginPointsCallback {
        void onSuccess(int points, int loginType);

        void onFail(String rtnCode, String rtnMsg);
    }

    /**
     * Shared by productPoint and getPointBySiteid; in both, the points value arrives as text, not
     * as a number.
     */
    public interface DefaultRequestPointsCallback {
        void onSuccess(String points);

        void onFail(String rtnCode, String rtnMsg);
    }

    public interface PointDetailListCallback {
        void onSuccess(List<PointDetailModel> list);

        void onFail(String rtnCode, String rtnMsg);
    }

}
