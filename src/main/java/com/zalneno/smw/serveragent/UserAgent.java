/*
 * Posts requests to the user, sign-on, verification, third-party, ad, feedback and push bases from
 * ServerConfig. Each method appends a service code to a base and hands the URL, params, callback,
 * an integer type code and optional headers to the inherited sendPostRequest. The constructor
 * installs UserRestCreator, whose parser sends every response to parseDefault, so the type code
 * never changes parsing here. Methods without a header argument pass null headers. getCityList,
 * getAppList and getUserDetailInfo pass null params. Most header-taking methods put the headers
 * after the callback, but getUserDetailInfo takes them first.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The type codes declared here range from 1 to 26 and are passed as nType; the two WeiXin calls
 * pass a literal 0 instead.
 */
public class UserAgent extends BaseAgent {

	/**
	 * 1.验证手机号是否存在
	 */
	private static final int VERTIFY_PHONENUM_EXIST = 1;

	/**
	 * 2.获取验证码
	 */
	private static final int GET_CAPTCHA_CODE = 2;

	/**
	 * 3.验证验证码
	 */
	private static final int VERTIFY_CAPTCHA_CODE = 3;

	/**
	 * 4.验证用户登录信息
	 */
	private static final int VERTIFY_LOGIN_INFORMATION = 4;

	/**
	 * 5.验证第三方登录
	 */
	private static final int VERTIFY_THIRD_LOGGING = 5;

	/**
	 * 6.获取首页广告信息
	 */
	private static final int GET_HOME_AD_INFO = 6;
	
	/**
	 * 8.注册
	 */
	private static final int USER_REGIST = 8;

	/**
	 * 9.修改密码
	 */
	private static final int MODIFY_PASSWORD = 9;

	/**
	 * 10.获取城市列表
	 */
	private static final int GET_CITY_LIST = 10;

	/**
	 * 11.获取app列表
	 */
	private static final int GET_APP_LIST = 11;

	/**
	 * 获取用户信息
	 */
	private static final int GET_USER_DETAIL = 12;

	/**
	 * 更新头像
	 */
	private static final int UPDATE_PHOTO_BY_BASE64 = 13;

	/**
	 * 更改用户信息
	 */
	private static final int CHANGE_USER_INFO = 14;

	/**
	 * 实名认证
	 */
	private static final int VERTIFY_REAL_NAME = 15;

	/**
	 * 注销accessTicket协议
	 */
	private static final int CANCEL_ACCESS_TICKET = 16;

	/**
	 * Sent by updatePhoneNum with CW0104 on the user base.
	 */
	private static final int UPDATE_PHONENUM = 17;

	/**
	 * 绑定手机
	 */
	private static final int BIND_PHONENUM = 18;
	
	/**
	 * 用户反馈
	 */
	private static final int PUBLISH_FEEDBACK = 19;

	/**
	 * 获取常用服务列表
	 */
	private static final int GET_COLLECTION_LIST = 21;

	/**
	 * 收藏服务
	 */
	private static final int COLLECTION_SERVICE = 22;

	/**
	 * 取消收藏服务
	 */
	private static final int CANCEL_COLLECTION_SERVICE = 23;

	/**
	 * 设备数据上传，接口头CW0103
	 */
	private static final int UPLOAD_DEVICE_DATA_SERVICE = 24;

	/**
	 * 设备注销，接口头CW0104
	 */
	private static final int CLEAR_PUSH_CODE_SERVICE = 25;

	/**
	 * 获取PushMessage
	 * 接口头CW0105
	 */
	private static final int GET_PUSH_MESSAGE_SERVICE = 26;

	/**
	 * Uses the same default parsing as the other agents; nType is ignored, which is why shared or
	 * zero type codes have no effect on the parsed result.
	 */
	private class UserRestCreator extends RestCreator {
		protected UserRestCreator() {
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String strResponse, int nType) {
			return parseDefault(strResponse);
		}
	}

	public UserAgent() {
		super();
		// Assigned after super() so that this creator is what mRestCreator holds once construction
		// ends.
		mRestCreator = new UserRestCreator();
	}

	/**
	 * 功能说明：验证手机号码是否存在
	 * 
	 * @param param
	 *            phoneNo String，电话号码
	 * @param param
	 *            siteId String，渠道ID
	 */
	public void vertifyPhoneNumExist(HashMap<String, Object> param,
			AgentCallback callback) {
		// Every agent's log calls here use the tag BaseAgent, so filtering on that tag shows calls
		// from all of them.
		Log.d("BaseAgent", "Send a request to get profile.");
		// CW0103 on the user base is also the target of verifyTelphoneNum, which sends a different
		// type code.
		String strUrl = ServerConfig.getUserUrl()+"CW0103";
		sendPostRequest(strUrl, param, callback, VERTIFY_PHONENUM_EXIST, null);
	}

	public void updatePhoneNum(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headparams) {
		Log.d("BaseAgent", "Send a request to get profile.");
		// Unlike vertifyPhoneNumExist, this call forwards the caller's header values.
		String strUrl = ServerConfig.getUserUrl()+"CW0104";
		sendPostRequest(strUrl, param, callback, UPDATE_PHONENUM, headparams);
	}

	public void BindPhoneNum(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headparams) {
		Log.d("BaseAgent", "Send a request to get profile.");
		// Binding uses CW0135 on the user base, separate from updatePhoneNum's CW0104; both
		// forward the caller's headers.
		String strUrl = ServerConfig.getUserUrl()+"CW0135";
		sendPostRequest(strUrl, param, callback, BIND_PHONENUM, headparams);
	}

	/**
	 * 功能说明：验证验证码
	 * 
	 * @param phoneNo
	 *            String，验证码
	 * @param mobile
	 *            String，电话号码
	 * @param siteId
	 *            String，渠道ID
	 */
	public void vertifyCaptchaCode(HashMap<String, Object> param,
			AgentCallback callback) {
		Log.d("BaseAgent", "Send a request to get profile.");
		// Code checks go to the verify base, where getCaptchaCode also requests codes with CW0301.
		String strUrl = ServerConfig.getVerifyUrl()+"CW0306";
		sendPostRequest(strUrl, param, callback, VERTIFY_CAPTCHA_CODE, null);
	}

	/**
	 * 功能说明：验证用户登录信息
	 * 
	 * @param userId
	 *            String，用户ID
	 * @param password
	 *            String，用户密码
	 * @param siteId
	 *            String，渠道ID
	 */
	public void vertifyUserLoginInfo(HashMap<String, Object> param,
			AgentCallback callback) {
		Log.d("BaseAgent", "vertifyUserLoginInfo.");
		// Sign-on base from getSSOUrl; cancelAccessTicket also posts here, with CW6032.
		String strUrl = ServerConfig.getSSOUrl()+"CW6030";
		sendPostRequest(strUrl, param, callback, VERTIFY_LOGIN_INFORMATION,
				null);
	}

	/**
	 * 功能说明： 验证第三方登录
	 * 
	 * @param openId
	 *            String，微信值
	 * @param sex
	 *            String，sex
	 * @param type
	 *            String="wxmtask"，微信值
	 * @param siteId
	 *            String，渠道ID
	 */
	public void vertifyUserThirdLogin(HashMap<String, Object> param,
			AgentCallback callback) {
		String strUrl = ServerConfig.getSSOUrl()+"CW6033";
		sendPostRequest(strUrl, param, callback, VERTIFY_THIRD_LOGGING, null);
	}
	
	/**
	 * 功能说明： 微信登录验证
	 * 
	 * @param openId
	 *            String，微信值
	 * @param sex
	 *            String，sex
	 * @param type
	 *            String="wxmtask"，微信值
	 * @param siteId
	 *            String，渠道ID
	 */
	public void vertifyWeiXinLogin(HashMap<String, Object> param,
			AgentCallback callback) {
		String strUrl = ServerConfig.getThirdUrl()+"CW0101";
		// Type code 0 matches no constant in this class; both WeiXin calls use it, and the parser
		// ignores it.
		sendPostRequest(strUrl, param, callback, 0, null);
	}
	
	/**
	 * 功能说明： 微信登录accessTicket获取
	 * 
	 * @param openId
	 *            String，微信值
	 * @param sex
	 *            String，sex
	 * @param type
	 *            String="wxmtask"，微信值
	 * @param siteId
	 *            String，渠道ID
	 */
	public void getWeiXinLoginAccessTicket(HashMap<String, Object> param,
			AgentCallback callback) {
		String strUrl = ServerConfig.getThirdUrl()+"CW0102";
		// Same third-party base as vertifyWeiXinLogin, told apart only by the service code.
		sendPostRequest(strUrl, param, callback, 0, null);
	}

	/**
	 * 功能说明: 获取首页的广告信息
	 * 
	 * @param channelId
	 *            Int，渠道Id
	 * @param siteId
	 *            渠道Id，客户端对应渠道ID
	 * @param areaCode
	 *            区域码
	 */
	public void getHomeAdInfo(HashMap<String, Object> param,
			AgentCallback callback) {
		String strUrl = ServerConfig.getAdUrl() + "CW0101";
		// Sends no headers, and the ad base comes from getAdUrl rather than the user base.
		sendPostRequest(strUrl, param, callback, GET_HOME_AD_INFO, null);
	}
	/**
	 * 功能说明: 获取验证码
	 * 
	 * @param mobile
	 *            String，电话号码
	 */
	public void getCaptchaCode(HashMap<String, Object> param,
			AgentCallback callback) {
		Log.d("BaseAgent", "Send a request to get profile.");
		// Uses the verify base; getSMSCode sends the same CW0301 code to the user base instead, so
		// the two reach different endpoints.
		String strUrl = ServerConfig.getVerifyUrl()+"CW0301";
		sendPostRequest(strUrl, param, callback, GET_CAPTCHA_CODE, null);
	}


	/**
	 * 功能说明：新用户注册
	 * 
	 * @param param
	 * @param callback
	 */
	public void userRegist(HashMap<String, Object> param, AgentCallback callback) {
		LogUtil.logD("BaseAgent", "new user regist ");
		String strUrl = ServerConfig.getUserUrl()+"CW0132";
		sendPostRequest(strUrl, param, callback, USER_REGIST, null);
	}
	
	public void getCityList(AgentCallback callback)
	{
		LogUtil.logD("BaseAgent","Send a request to getCityList.");
		String strUrl = ServerConfig.getMobileOperationUrl()+"CW0001";
		// Passes null for both params and headers; whatever reaches the server beyond the URL
		// depends on how sendPostRequest handles null.
		sendPostRequest(strUrl, null, callback, GET_CITY_LIST, null);
	}
	
	public void getAppList(AgentCallback callback)
	{
		LogUtil.logD("BaseAgent","Send a request to getAppList.");
		// A fixed absolute URL that bypasses ServerConfig, so changing the configured servers does
		// not move this request.
		String strUrl = "http://service.example/interfaceTest/service/CW0141";
		sendPostRequest(strUrl, null, callback, GET_APP_LIST, null);
	}

	public void userModifyPassword(HashMap<String, Object> param, AgentCallback callback) {
		LogUtil.logD("BaseAgent", "new user regist ");
		// Password change goes to the user base with CW0105 and no headers; verifyPassword, with
		// CW0107, is the separate check of the old password.
		String strUrl = ServerConfig.getUserUrl()+"CW0105";
		sendPostRequest(strUrl, param, callback, MODIFY_PASSWORD, null);
	}

	/**
	 * 功能说明：获取用户信息
	 * 
	 * @param param
	 * @param callback
	 */
	public void getUserDetailInfo(ContentValues headerparams,
			AgentCallback callback) {
		String strUrl = ServerConfig.getUserUrl()+"CW0134";
		// Only headers are sent, because the body params are null.
		sendPostRequest(strUrl, null, callback, GET_USER_DETAIL, headerparams);
	}

	/**
	 * 功能说明：根据base64上传用户图片
	 * 
	 * @param param
	 * @param callback
	 */
	public void updatePhotoByBase64(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headerparams) {
		// Upload code CW7002 shares the user base; the image payload travels in param, and the
		// headers come from the caller.
		String strUrl = ServerConfig.getUserUrl()+"CW7002";
		sendPostRequest(strUrl, param, callback, UPDATE_PHOTO_BY_BASE64,
				headerparams);
	}

	/**
	 * 功能说明：修改用户信息
	 * 
	 * @param param
	 * @param callback
	 */
	public void changeUserInfo(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headerparams) {
		// CW0111 on the user base, with the caller's headers forwarded as given.
		String strUrl = ServerConfig.getUserUrl()+"CW0111";
		sendPostRequest(strUrl, param, callback, CHANGE_USER_INFO,
				headerparams);
	}

	/**
	 * 功能说明：注销accessTicket协议
	 * 
	 * @param param
	 * @param callback
	 */
	public void cancelAccessTicket(HashMap<String, Object> param,
			AgentCallback callback) {
		String strUrl = ServerConfig.getSSOUrl()+"CW6032";
		// Sends no headers, unlike the calls that change account data.
		sendPostRequest(strUrl, param, callback, CANCEL_ACCESS_TICKET, null);
	}
	
	/**
	 * 声明：实名认证接口
	 * 说明：
	 * namespace: CW0137
	 * params:
	 * 		authToken: 用户token，String
	 * 		realName:真实姓名，String
	 * 		idCardCode:身份证编号，String
	 */
	public void verifyRealName(HashMap<String, Object>param,
								AgentCallback callback,
								ContentValues header){
		Log.d("BaseAgent", "verifyRealName.");
		String strUrl = ServerConfig.getUserUrl()+"CW0137";
		// verifyRealName, verifyPassword, verifyTelphoneNum and getSMSCode all pass
		// VERTIFY_REAL_NAME, so the type code does not tell them apart.
		sendPostRequest(strUrl, param, callback, VERTIFY_REAL_NAME,header);	
	}
	
	/**
	 * 声明：验证原始密码接口（修改用户密码时候用到）
	 * namespace: CW0107
	 */
	public void verifyPassword(HashMap<String, Object>param,
								AgentCallback callback,
								ContentValues header){
		Log.d("BaseAgent", "verifyPassword.");
		String strUrl = ServerConfig.getUserUrl()+"CW0107";
		sendPostRequest(strUrl, param, callback, VERTIFY_REAL_NAME,header);	
	}
	
	/**
	 * 声明：验证手机号码可用性
	 * namespace: CW0103
	 */
	public void verifyTelphoneNum(HashMap<String, Object>param,
							AgentCallback callback){
		Log.d("BaseAgent", "verifyTelphoneNum.");
		String strUrl = ServerConfig.getUserUrl()+"CW0103";
		// Same URL as vertifyPhoneNumExist; only the type code differs.
		sendPostRequest(strUrl, param, callback, VERTIFY_REAL_NAME,null);	
	}
	
	/**
	 * 声明：获取短信验证码
	 */
	public void getSMSCode(HashMap<String, Object>param,
			AgentCallback callback){		
		Log.d("BaseAgent", "getSMSCode.");
		String strUrl = ServerConfig.getUserUrl()+"CW0301";
		sendPostRequest(strUrl, param, callback, VERTIFY_REAL_NAME,null);	
	}
	
	/**
	 * 功能说明：用户反馈
	 * 
	 * @param param
	 * @param callback
	 */
	public void publishFeedback(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headparams) {
		// This service code has a different form from the CW codes elsewhere and goes to
		// getComplainUrl, so keep it exactly as written.
		String strUrl = ServerConfig.getComplainUrl()+"CWN0004";
		sendPostRequest(strUrl, param, callback, PUBLISH_FEEDBACK, headparams);
	}

	public void getCollectionList(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		Log.d("BaseAgent", "getCollectionList.");
		String strUrl = ServerConfig.getUserUrl()+"CW0503";
		// The collection calls, CW0501 to CW0504, all go to the user base with the caller's
		// headers.
		sendPostRequest(strUrl, param, callback, GET_COLLECTION_LIST, headers);
	}

	public void collectionService(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		Log.d("BaseAgent", "collectionService.");
		String strUrl = ServerConfig.getUserUrl()+"CW0501";
		sendPostRequest(strUrl, param, callback, COLLECTION_SERVICE, headers);
	}

	public void cancelCollection(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		Log.d("BaseAgent", "cancelCollection.");
		String strUrl = ServerConfig.getUserUrl()+"CW0502";
		sendPostRequest(strUrl, param, callback, CANCEL_COLLECTION_SERVICE, headers);
	}

	public void isServiceCollected(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		Log.d("BaseAgent", "isServiceCollected.");
		String strUrl = ServerConfig.getUserUrl()+"CW0504";
		// Shares CANCEL_COLLECTION_SERVICE with cancelCollection, so the two cannot be separated
		// by type code.
		sendPostRequest(strUrl, param, callback, CANCEL_COLLECTION_SERVICE, headers);
	}

	public void uploadDeviceData(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		String strUrl = ServerConfig.getPushUrl()+"CW0103";
		// Push calls use getPushUrl, so CW0103 here is a different endpoint from CW0103 on the
		// user base.
		sendPostRequest(strUrl, param, callback, UPLOAD_DEVICE_DATA_SERVICE, headers);
	}

	public void clearDeviceCode(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		String strUrl = ServerConfig.getPushUrl()+"CW0104";
		sendPostRequest(strUrl, param, callback, CLEAR_PUSH_CODE_SERVICE, headers);
	}

	public void getPushMessage(HashMap<String, Object> param,
			AgentCallback callback, ContentValues headers) {
		String strUrl = ServerConfig.getPushUrl()+"CW0105";
		// Retrieves with CW0105, the third push code after upload (CW0103) and clear (CW0104).
		sendPostRequest(strUrl, param, callback, GET_PUSH_MESSAGE_SERVICE, headers);
	}


}
