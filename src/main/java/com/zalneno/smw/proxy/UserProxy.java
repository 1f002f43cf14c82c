package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProxy extends BaseProxy {

    private static final String TAG = "UserProxy";
    private static UserProxy sInstance;
    private UserAgent mUserAgent;

    public static synchronized UserProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserProxy(context);
        }
        return sInstance;
    }

    private UserProxy(Context context) {
        super(context);
        if (mUserAgent == null) {
            mUserAgent = new UserAgent();
        }
    }

    @Override
    protected void initialize() {

    }

    /**
     * A single-city build never asks for the city list at the start (only the DEFAULT build does),
     * so its first start fetches it here: the city table then holds its city's app id, app key and
     * service number. Nothing waits for the result.
     */
    public void initCityParam() {
        getCityList(null);
    }

    /**
     * Fetches the city list (CW0001) and saves it in the city table; each city's name key is its
     * name in upper-case pinyin (马鞍山 gives "MAANSHAN"), which the list is sorted and grouped by.
     * Failure codes: 0 when the request failed, otherwise the reply's rtnCode.
     */
    public void getCityList(final getCaptchaCallback cb) {
        mUserAgent.getCityList(new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        JSONObject body = jsonObj.optJSONObject("body");
                        JSONArray cities = body == null ? null : body.optJSONArray("cityList");
                        CityListDbAdapter.getInstance(mContext).iUCityList(parseCityList(cities));
                        if (cb != null) {
                            cb.onSuccess();
                        }
                    } else if (cb != null) {
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    Log.d(TAG, "getCityList failed, status " + status);
                    if (cb != null) {
                        cb.onFailed(0);
                    }
                }
            }
        });
    }

    private List<CityListModel> parseCityList(JSONArray cities) {
        List<CityListModel> list = new ArrayList<CityListModel>();
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject item = cities.optJSONObject(i);
            CityListModel city = new CityListModel();
            city.setCityCode(item.optString("cityCode"));
            city.setCityName(item.optString("cityName"));
            city.setCityNameKey(getNameKey(item.optString("cityName")));
            city.setLevel(item.optInt("level"));
            city.setAppID(item.optString("appId"));
            city.setAppKey(item.optString("appKey"));
            city.setServiceTel(item.optString("serviceTel"));
            list.add(city);
        }
        return list;
    }

    private String getNameKey(String name) {
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(name)) {
            sb.append(token.target);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 获取用户信息，保存为当前登录的用户
     *
     * @param accessTicket 用户ticket
     * @param cb           回调：onFailed(返回码)，网络错误时为0
     */
    public void getUserDetailInfo(String accessTicket, final UserOperationCallback cb) {
        ContentValues headers = new ContentValues();
        headers.put("current_access_ticket", accessTicket);
        mUserAgent.getUserDetailInfo(headers, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        JSONObject body = jsonObj.optJSONObject("body");
                        UserModel user = new UserModel();
                        user.setmUserid(body.optString("userid"));
                        user.setmUsername(body.optString("username"));
                        user.setmNickname(body.optString("nickname"));
                        user.setmLevel(body.optString("level"));
                        user.setmPhone(body.optString("mobilenum"));
                        user.setmRealname(body.optString("realname"));
                        AccountsDbAdapter.getInstance(mContext).saveActiveAccount(user);
                        cb.onSuccess();
                    } else {
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(status);
                }
            }
        });
    }

    public void vertifyUserLoginInfo(String userName, String password, String siteId,
                                     final VertifyLoginCallback cb) {

    }

    public void UserRegist(String userName, String password, String passwordStrength,
                           String mobile, String siteId, String vcode, String nickname,
                           String headPhoto, final VertifyRegistCallback cb) {

    }

    public void uploadDeviceData(String userId, String deviceCode, String deviceType,
                                 String mac, String systemVersion) {

    }

    public interface UserOperationCallback {
        void onSuccess();

        void onFailed(@Const.ErrorCode int errorCode);
    }

    public interface getCaptchaCallback {
        void onFailed(@Const.ErrorCode int status);

        void onSuccess();
    }

    public interface VertifyLoginCallback {
        void onSuccess(String accessTicket);

        void onFailed(String errorCode);
    }

    public interface VertifyRegistCallback {
        void onSuccess(Object response);

        void onFailed(String errorCode);
    }

}
