package com.zalneno.smw.proxy;

import android.content.Context;

public class UserProxy extends BaseProxy {

    private static UserProxy sInstance;

    public static synchronized UserProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserProxy(context);
        }
        return sInstance;
    }

    private UserProxy(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {

    }

    public void initCityParam() {

    }

    public void getCityList(final getCaptchaCallback cb) {

    }

    public void getUserDetailInfo(String accessTicket, final UserOperationCallback cb) {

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
