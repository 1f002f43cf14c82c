/*
 * Wraps the user account service: login, registration, phone and SMS-code checks, real-name
 * verification, profile fetch, device upload, ticket cancelling and the city list. Each method
 * builds a parameter map for the one shared UserAgent and handles the reply through a
 * ReplyCallback subclass. Several successes write app state that other proxies then read: the
 * access ticket and flags in shared preferences, the active account in the accounts table, and the
 * cities in the city table. QuestionProxy takes its head from that city table and, like
 * uploadDeviceData, sends the saved ticket. So the city list must be fetched before question
 * requests, and login must come before calls that read the saved ticket.
 */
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
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProxy extends BaseProxy {

    /**
     * Tag for the debug log written when the city list gets no reply.
     */
    private static final String TAG = "UserProxy";
    /**
     * The single instance, created on the first getInstance call and shared by every caller.
     */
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
        // Passing null makes getCityList skip every callback, on success and on failure alike.
        getCityList(null);
    }

    /**
     * Fetches the city list (CW0001) and saves it in the city table; each city's name key is its
     * name in upper-case pinyin (马鞍山 gives "MAANSHAN"), which the list is sorted and grouped by.
     * Failure codes: 0 when the request failed, otherwise the reply's rtnCode.
     */
    public void getCityList(final getCaptchaCallback cb) {
        // Sent without a ticket header; only the callback is passed.
        mUserAgent.getCityList(new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                JSONObject body = jsonObj.optJSONObject("body");
                // A missing body or cityList gives null, which parseCityList turns into an empty
                // list; that empty list is still passed to iUCityList.
                JSONArray cities = body == null ? null : body.optJSONArray("cityList");
                CityListDbAdapter.getInstance(mContext).iUCityList(parseCityList(cities));
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                if (cb != null) {
                    // Parses the rtnCode into the integer the callback expects; onNoReply is
                    // overridden below, so this path only sees server rtnCodes.
                    cb.onFailed(Integer.parseInt(rtnCode));
                }
            }

            // Overridden so that a missing reply reports 0 instead of the HTTP status the default
            // would pass, and the status is logged instead.
            @Override
            void onNoReply(int status) {
                Log.d(TAG, "getCityList failed, status " + status);
                if (cb != null) {
                    cb.onFailed(0);
                }
            }
        });
    }

    private List<CityListModel> parseCityList(JSONArray cities) {
        List<CityListModel> list = new ArrayList<CityListModel>();
        // The null guard turns a missing array into an empty list.
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject item = cities.optJSONObject(i);
            CityListModel city = new CityListModel();
            city.setCityCode(item.optString("cityCode"));
            city.setCityName(item.optString("cityName"));
            // The name key is built from the same cityName text that is stored, so name and key
            // always match.
            city.setCityNameKey(getNameKey(item.optString("cityName")));
            city.setLevel(item.optInt("level"));
            city.setAppID(item.optString("appId"));
            city.setAppKey(item.optString("appKey"));
            city.setServiceTel(item.optString("serviceTel"));
            list.add(city);
        }
        return list;
    }

    /**
     * Joins each token's target text from HanziToPinyin and then upper-cases the result, so the
     * key does not depend on the case the converter returns.
     */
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
        // Here the ticket header is the first argument and the callback the second, the reverse of
        // the other ticket calls.
        mUserAgent.getUserDetailInfo(ticketHeader(accessTicket), new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                JSONObject body = jsonObj.optJSONObject("body");
                // Only these six fields are filled; the saved active account gets whatever
                // UserModel holds by default for any other field.
                UserModel user = new UserModel();
                user.setmUserid(body.optString("userid"));
                user.setmUsername(body.optString("username"));
                user.setmNickname(body.optString("nickname"));
                user.setmLevel(body.optString("level"));
                user.setmPhone(body.optString("mobilenum"));
                user.setmRealname(body.optString("realname"));
                // Saved before onSuccess, so the caller can read the account from the table as
                // soon as it is told.
                AccountsDbAdapter.getInstance(mContext).saveActiveAccount(user);
                cb.onSuccess();
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFailed(Integer.parseInt(rtnCode));
            }
        });
    }

    /**
     * 登录，成功后保存ticket（"current_access_ticket"）
     *
     * @param userName 用户名（手机号）
     * @param password SHA1后的密码
     * @param siteId   城市编码
     * @param cb       回调：onSuccess(ticket)，onFailed(返回码)，网络错误时为HTTP状态
     */
    public void vertifyUserLoginInfo(String userName, String password, String siteId,
                                     final VertifyLoginCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", userName);
        params.put("password", password);
        params.put("siteid", siteId);
        mUserAgent.vertifyUserLoginInfo(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                // A missing accessTicket gives "", and that value is still saved and handed on.
                String accessTicket = jsonObj.optJSONObject("body").optString("accessTicket");
                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
                cb.onSuccess(accessTicket);
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                // The rtnCode stays a string here; with no reply it is the HTTP status as text,
                // from ReplyCallback's default.
                cb.onFailed(rtnCode);
            }
        });
    }

    /**
     * 注册
     *
     * @param headPhoto base64的头像，可为null；有头像时更新头像标记（"AVATAR_TAG"）
     * @param cb        回调：onSuccess(返回的body)，onFailed(返回码)
     */
    public void UserRegist(String userName, String password, String passwordStrength,
                           String mobile, String siteId, String vcode, String nickname,
                           final String headPhoto, final VertifyRegistCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", userName);
        params.put("password", password);
        params.put("PWDSTRENGTH", passwordStrength);
        params.put("mobilenum", mobile);
        params.put("siteid", siteId);
        params.put("VCODE", vcode);
        params.put("nickname", nickname);
        // headPhoto may be null, and the map then holds a null value under "base64Data".
        params.put("base64Data", headPhoto);
        mUserAgent.userRegist(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                if (headPhoto != null) {
                    // The current time in milliseconds gives a new value on each registration with
                    // a photo, so anything comparing the stored tag sees a change.
                    SpUtils.putValueToSp(mContext, "AVATAR_TAG",
                            Long.toString(System.currentTimeMillis()));
                }
                // The whole body object is handed back as an Object, and the caller casts it.
                cb.onSuccess(jsonObj.optJSONObject("body"));
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFailed(rtnCode);
            }
        });
    }

    /**
     * 上传设备信息（推送），成功后记下"HAVE_UPLOADED_DEVICE_INFO"
     */
    public void uploadDeviceData(String userId, String deviceCode, String deviceType,
                                 String mac, String systemVersion) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userId);
        params.put("devicecode", deviceCode);
        params.put("devicetype", deviceType);
        params.put("mac", mac);
        params.put("systemversion", systemVersion);
        mUserAgent.uploadDeviceData(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                // The flag is set only on success; failures leave it unset and report nothing.
                SpUtils.putValueToSp(mContext, "HAVE_UPLOADED_DEVICE_INFO", "1");
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
            }
        }, ticketHeader(SpUtils.getStringToSp(mContext, "current_access_ticket")));
    }

    /**
     * 注销ticket，不等结果
     */
    public void cancelAccessTicket(String accessTicket) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", accessTicket);
        // A null callback means the reply is not handled at all.
        mUserAgent.cancelAccessTicket(params, null);
    }

    /**
     * 验证手机号是否可以注册
     *
     * @param cb 回调：onFailed(返回码)，已注册时为100103
     */
    public void vertifyPhoneNumExist(String mobile, final getCaptchaCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilenum", mobile);
        // All three SMS and phone checks use noResultCallback, so only the rtnCode matters.
        mUserAgent.vertifyPhoneNumExist(params, noResultCallback(cb));
    }

    /**
     * 获取短信验证码
     */
    public void getCaptchaCode(String mobile, final getCaptchaCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilenum", mobile);
        mUserAgent.getCaptchaCode(params, noResultCallback(cb));
    }

    /**
     * 验证短信验证码
     *
     * @param cb 回调：onFailed(返回码)，验证码错误时为100201
     */
    public void vertifyCaptchaCode(String mobile, String vcode, final getCaptchaCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilenum", mobile);
        params.put("VCODE", vcode);
        mUserAgent.vertifyCaptchaCode(params, noResultCallback(cb));
    }

    /**
     * 实名认证，成功后更新当前用户的级别和真实姓名
     *
     * @param cb 回调：onFailed(返回码)，身份证无效时为100301
     */
    public void verifyRealName(final String realName, String idCardCode, String accessTicket,
                               final UserOperationCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("realName", realName);
        params.put("idCardCode", idCardCode);
        mUserAgent.verifyRealName(params, new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                // With no active account, the server's level is dropped, but onSuccess still runs.
                AccountsDbAdapter db = AccountsDbAdapter.getInstance(mContext);
                UserModel user = db.getActiveAccount();
                if (user != null) {
                    // The level comes from the reply, while the real name comes from the argument
                    // rather than the reply.
                    user.setmLevel(jsonObj.optJSONObject("body").optString("level"));
                    user.setmRealname(realName);
                    db.saveActiveAccount(user);
                }
                cb.onSuccess();
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                cb.onFailed(Integer.parseInt(rtnCode));
            }
        }, ticketHeader(accessTicket));
    }

    /**
     * Uses the same header key as PointProxy's helper, so both services receive the ticket under
     * "current_access_ticket".
     */
    private ContentValues ticketHeader(String accessTicket) {
        ContentValues headers = new ContentValues();
        headers.put("current_access_ticket", accessTicket);
        return headers;
    }

    /** 只看返回码的请求：成功onSuccess()，否则onFailed(返回码)，网络错误时为HTTP状态 */
    private BaseAgent.AgentCallback noResultCallback(final getCaptchaCallback cb) {
        // A new ReplyCallback is created on each call because it captures that call's cb.
        return new ReplyCallback() {

            @Override
            void onReply(JSONObject jsonObj) {
                cb.onSuccess();
            }

            @Override
            void onFail(String rtnCode, String rtnMsg) {
                // With no reply this parses the status text, so an HTTP 500 reaches the caller as
                // 500.
                cb.onFailed(Integer.parseInt(rtnCode));
            }
        };
    }

    public interface UserOperationCallback {
        void onSuccess();

        void onFailed(@Const.ErrorCode int errorCode);
    }

    /**
     * Also used for the city list, where failure codes follow getCityList's rule rather than
     * noResultCallback's.
     */
    public interface getCaptchaCallback {
        void onFailed(@Const.ErrorCode int status);

        void onSuccess();
    }

    /**
     * Login and registration report their error codes as strings, unlike the other callbacks here.
     */
    public interface VertifyLoginCallback {
        void onSuccess(String accessTicket);

        void onFailed(String errorCode);
    }

    public interface VertifyRegistCallback {
        void onSuccess(Object response);

        void onFailed(String errorCode);
    }

}
