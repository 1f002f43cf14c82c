/*
 * Serves the question service: it publishes a question and lists the current user's own questions,
 * and it parses question lists for other screens through a static helper. Each request carries the
 * selected city's app id and key plus the access ticket read from shared preferences. The app id
 * and key sit in a cached head, rebuilt from the local city table whenever the city saved under
 * "selected_city_code" differs from the city the cache was built for. The head and its city code
 * change together only inside synchronized methods on the singleton, so no reader pairs one city's
 * key with another city's code. Failures reach callers as integers parsed from rtnCode.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.serveragent.AgentElements;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionProxy extends BaseProxy {

    /**
     * The single instance, created on the first getInstance call.
     */
    private static QuestionProxy sInstance;

    /** The event service's head for mHttpHeadCityCode: the city's app id and key, sent as header params. */
    private ContentValues mHttpHead;
    /**
     * The city code the cached head belongs to. It is null when no head is cached, and since
     * equals(null) is false, the next request then rebuilds the head.
     */
    private String mHttpHeadCityCode;
    /**
     * One agent per proxy, created together with the field.
     */
    private VoiceInformationAgent mQuestionAgent = new VoiceInformationAgent();

    public static synchronized QuestionProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QuestionProxy(context);
        }
        return sInstance;
    }

    private QuestionProxy(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {

    }

    /**
     * Works out the head of the selected city from the city table (no request is needed: the
     * city list already brought each city's app id and key) and records today under
     * "last_head_datetime", so the start refreshes the city list once a day. Fails (999999),
     * recording nothing, while no city is selected or the table does not hold it.
     */
    public void getHttpHead(final QuestionProxyCallback cb) {
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
        // Rebuilds the head even when one is cached, so a city table refreshed since the last call
        // is read again.
        if (makeHttpHead(cityCode)) {
            SpUtils.putValueToSp(mContext, "last_head_datetime", DateUtil.getCurrentDateStr());
            if (cb != null) {
                cb.onSuccess();
            }
        } else if (cb != null) {
            cb.onFailed(999999);
        }
    }

    /**
     * The header params of the event service's requests: the head of the selected city, worked
     * out again when the city has changed since (empty while the city is unknown).
     */
    private synchronized ContentValues getHttpHeadParams() {
        // Read on every request, so switching city in preferences takes effect on the next call
        // without clearing anything.
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
        if (!cityCode.equals(mHttpHeadCityCode)) {
            makeHttpHead(cityCode);
        }
        // Returns a copy because callers add the ticket to it; handing out mHttpHead itself would
        // let the ticket leak into the cache. With no head, callers get an empty set.
        return mHttpHead == null ? new ContentValues() : new ContentValues(mHttpHead);
    }

    /**
     * Clears both cache fields and returns false when the code is empty or the city table has no
     * such city, for instance before the city list has been fetched.
     */
    private synchronized boolean makeHttpHead(String cityCode) {
        // An empty code skips the database lookup entirely.
        CityListModel city = cityCode.isEmpty() ? null
                : CityListDbAdapter.getInstance(mContext).searchSingleCityByCode(cityCode);
        if (city == null) {
            mHttpHead = null;
            mHttpHeadCityCode = null;
            return false;
        }
        // The new head is assigned only after both values are read, so the old head stays in place
        // until its replacement is complete.
        ContentValues head = new ContentValues();
        head.put(AgentElements.HTTP_APP_ID, city.getAppID());
        head.put(AgentElements.HTTP_APP_KEY, city.getAppKey());
        mHttpHead = head;
        mHttpHeadCityCode = cityCode;
        return true;
    }

    /**
     * 我的提问：以城市的head和保存的登录票据查询当前用户的问题。成功回传页码、总数和问题（只带第一条回答）；
     * 失败回传rtnCode的数值，无应答时为HTTP状态。
     */
    public void getMyQuestionList(String pageNo, String pageSize, final QuestionListCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.PAGENO, pageNo);
        params.put(AgentElements.PAGESIZE, pageSize);

        // Takes a private copy of the head, to which the saved ticket is then added under the same
        // key PointProxy and UserProxy use.
        ContentValues headparams = getHttpHeadParams();
        headparams.put("current_access_ticket", SpUtils.getStringToSp(mContext, "current_access_ticket"));

        mQuestionAgent.getMyQuestionList(params, new ReplyCallback() {
            @Override
            void onReply(JSONObject jsonObj) {
                JSONObject body = jsonObj.optJSONObject("body");
                // optInt gives 0 when pageNo or totalRecord is missing; the list comes from the
                // shared parser below.
                cb.onSuccess(body.optInt("pageNo"), body.optInt("totalRecord"), parseQuestionList(body));
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                // With no reply, ReplyCallback's default onNoReply passes the status as text, so a
                // 404 arrives here as "404" and reaches the caller as 404.
                cb.onFailed(Integer.parseInt(rtnCode));
            }
        }, headparams);
    }

    /**
     * 发表问题：以城市的head和保存的登录票据，在城市cityId（可选栏目channelId，空为不选）下发表content。
     * 失败回传rtnCode的数值，无应答时为HTTP状态。
     */
    public void publishQuestion(String content, String cityId, String channelId, final QuestionProxyCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(AgentElements.CONTEXT, content);
        params.put(AgentElements.SITEID, cityId);
        // channelId goes into the map as passed, empty or not.
        params.put(AgentElements.CITY_QUESTION_ID, channelId);

        ContentValues headparams = getHttpHeadParams();
        headparams.put("current_access_ticket", SpUtils.getStringToSp(mContext, "current_access_ticket"));

        mQuestionAgent.publishQuestion(params, new ReplyCallback() {
            @Override
            void onReply(JSONObject jsonObj) {
                // The reply body is not read; only the rtnCode decides success.
                cb.onSuccess();
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFailed(Integer.parseInt(rtnCode));
            }
        }, headparams);
    }

    /**
     * The questions of a reply body's resultList, each with its first answer (also the channel
     * lists' questions, QuestionInfoListFragment).
     */
    public static List<QuestionThreadModel> parseQuestionList(JSONObject body) {
        List<QuestionThreadModel> list = new ArrayList<QuestionThreadModel>();
        JSONArray array = body.optJSONArray("resultList");
        // A missing resultList gives null and an empty list, not a failure.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            QuestionThreadModel model = new QuestionThreadModel();
            model.setEventId(item.optString("event_id"));
            model.setCommentNum(item.optString("comment_num"));
            model.setUserId(item.optString("user_id"));
            model.setUserName(item.optString("user_name"));
            model.setUserPhoto(item.optString("user_photo"));
            model.setContent(item.optString("content"));
            model.setCreateTime(item.optString("create_time"));
            model.setImageUrl(item.optString("image_url"));
            model.setStatus(item.optInt("status"));
            model.setAddress(item.optString("address"));
            model.setIsNetReply(item.optInt("is_netReply"));
            model.setIsTop(item.optInt("is_top"));
            JSONArray comments = item.optJSONArray("comment");
            // optJSONObject(0) is null for an empty array, so a question with no answers keeps the
            // model's default answer fields.
            JSONObject comment = comments == null ? null : comments.optJSONObject(0);
            if (comment != null) {
                model.setCommentUserType(comment.optInt("user_type"));
                model.setReplierName(comment.optString("user_name"));
                model.setAnswerContent(comment.optString("answer_content"));
                model.setIsAccept(comment.optInt("is_accept"));
                // Only the first comment is read; any later answers in the array are ignored here.
                model.setmAnswerUserId(comment.optString("user_id"));
            }
            list.add(model);
        }
        return list;
    }

    public interface QuestionProxyCallback {
        void onSuccess();

        void onFailed(@Const.ErrorCode int errorCode);
    }

    public interface QuestionListCallback {
        void onSuccess(int pageNo, int recordsNo, List<QuestionThreadModel> questionList);

        void onFailed(@Const.ErrorCode int status);
    }

}
