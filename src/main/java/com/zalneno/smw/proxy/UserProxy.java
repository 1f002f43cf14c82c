package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.UserAgent;

import org.json.JSONObject;

public class UserProxy extends BaseProxy {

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

    public void initCityParam() {

    }

    public void getCityList(final getCaptchaCallback cb) {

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
