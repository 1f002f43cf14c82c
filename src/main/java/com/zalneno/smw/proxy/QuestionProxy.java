package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.serveragent.AgentElements;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

public class QuestionProxy extends BaseProxy {

    private static QuestionProxy sInstance;

    /** The event service's head for mHttpHeadCityCode: the city's app id and key, sent as header params. */
    private ContentValues mHttpHead;
    private String mHttpHeadCityCode;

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
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
        if (!cityCode.equals(mHttpHeadCityCode)) {
            makeHttpHead(cityCode);
        }
        return mHttpHead == null ? new ContentValues() : new ContentValues(mHttpHead);
    }

    private synchronized boolean makeHttpHead(String cityCode) {
        CityListModel city = cityCode.isEmpty() ? null
                : CityListDbAdapter.getInstance(mContext).searchSingleCityByCode(cityCode);
        if (city == null) {
            mHttpHead = null;
            mHttpHeadCityCode = null;
            return false;
        }
        ContentValues head = new ContentValues();
        head.put(AgentElements.HTTP_APP_ID, city.getAppID());
        head.put(AgentElements.HTTP_APP_KEY, city.getAppKey());
        mHttpHead = head;
        mHttpHeadCityCode = cityCode;
        return true;
    }

    public void getMyQuestionList(String pageNo, String pageSize, final QuestionListCallback cb) {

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
