/*
 * Declares only string constants, grouped under section comments, that give a Java name to each
 * key literal used for registration, login, weather, city, paging and comment fields. A class can
 * read them unqualified by implementing the interface, because interface fields are implicitly
 * public, static and final. The values are compile-time constants, so javac copies them into every
 * class that uses them. After changing a value, recompile every user, or the old literal stays in
 * their bytecode. The literals are case-sensitive and several pairs differ only by case, so pick
 * the constant whose value has the exact spelling expected.
 */
package com.zalneno.smw.serveragent;

public interface AgentElements {
	
	/**
	 * 注册协议
	 */
	public static final String USERID = "userid";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	/**
	 * This value is uppercase, so it is distinct from LOWERNICKNAME and VOICE_INFO_COMMENT_NAME,
	 * which both hold the lowercase form.
	 */
	public static final String NICKNAME = "NICKNAME";
	public static final String IDCARDCODE = "idcardcode";
	public static final String EMAIL = "email";
	/**
	 * Differs from LOWERMOBILENUM only in case, so the two never match each other in a
	 * case-sensitive comparison.
	 */
	public static final String MOBILENUM = "MOBILENUM";
	public static final String SEX = "sex";
	public static final String AREA = "area";
	
	/**
	 * 注册协议返回协议
	 */
    public static final String ERR_CODE = "errCode";
    
    public static final String ERR_MSG = "errMsg";

    public static final String RTNCODE = "rtnCode";

    public static final String RTNMSG = "rtnMsg";

    public static final String PIC_URL = "pic_url";

    public static final String HTML_URL = "html_url";
	
	/**
	 * 公共协议
	 */
	public static final String APPID = "appId";
	
	public static final String SERVICETEL = "serviceTel";
	
	public static final String VCODE = "VCODE";
	
	public static final String VALID = "VALID";
	
	public static final String HEAD = "head";
	
	public static final String BODY = "body";
	
	public static final String CODE = "CODE";
	
	public static final String TOKEN ="TOKEN";
	
	public static final String VEHICLELIMIT = "vehicleLimit";
	
	/**
	 * 天气返回协议
	 */
	public static final String WEATHER = "weather";
	
	public static final String WEATHERIOCN = "weatherIocn";
	
	public static final String TEMPERATURE = "temperature";
	
	/**
	 * 服务工程相关
	 */
	public static final String COMMENT_ID = "COMMENT_ID";
	
	/**
	 * Not interchangeable with USERNAME, because both the underscore and the case differ; USER_ID
	 * below differs from USERID in the same way.
	 */
	public static final String USER_NAME = "USER_NAME";
	
	public static final String USER_ID = "USER_ID";
	
	public static final String COMMENT_USERID = "COMMENT_USERID";
	
	public static final String COMMENT_USERNAME = "COMMENT_USERNAME";
	
	public static final String CODEKEY = "CODEKEY";
	
	public static final String EVENTID = "EVENT_ID";
	
	public static final String ANSWER_CONTENT = "ANSWER_CONTENT";
	
	public static final String CONTEXT = "CONTEXT";
	
	public static final String FINDTYPE = "FINDTYPE";
	
	public static final String FROMPID = "FROMPID";
	
	public static final String SENDERID = "senderId";

	
	/**
	 * 百姓问政
	 */
	public static final String FROMUSERID = "FROMUSERID";
	
	public static final String FROMUSERNAME = "FROMUSERNAME";
	
	
	public static final String HEADPHOTOURL = "headphotourl";
	
	public static final String HEADPHOTO = "HEADPHOTO";
	
	/**
	 * LOGIN and LOWERLOGIN hold the same word in different case, so each matches only its own
	 * spelling.
	 */
	public static final String LOGIN = "LOGIN";
	
	public static final String LEVEL = "level";
	
	/**
	 * Holds the same value as LOWERSITEID, so the two constants give the same key.
	 */
	public static final String SITEID = "siteid";
	
	public static final String EMAILISBOUND = "emailisbound";
	
	public static final String MOBILEISBOUND = "mobileisbound";
	
	
	public static final String BIRTHDAY = "birthday";
	
	public static final String NAME = "name";
	
	public static final String TYPE = "type";
	
	public static final String LOWERNICKNAME = "nickname";
	
	public static final String LOWERSITEID = "siteid";
	
	public static final String ISFIRSTLOGIN = "isfirstlogin";
	
	public static final String PWDSTRENGTH = "PWDSTRENGTH";
	
	
	public static final String LOWERLOGIN = "login";
	
	public static final String LOWERMOBILENUM = "mobilenum";
	
	
	/**
	 * 微信登陆
	 */
	public static final String ACCESSTICKET = "accessTicket";
	
	/**
	 * 城市管理相关
	 */
	public static final String CITYLIST_BODY = "cityList";
	
	public static final String HOT_CITYLIST_BODY = "hotCityList";
	
	/**
	 * Despite the similar constant names, these city values do not match CODE ("CODE") or NAME
	 * ("name") from the sections above.
	 */
	public static final String LOWERCODE = "cityCode";
	
	public static final String LOWERNAME = "cityName";
	
	public static final String CITYORDER = "cityOrder";
	
	/**
	 * 更新用户图片(base64)
	 */
	public static final String UPDATE_BASE64_DATA = "base64Data";
	
	
	/**
	 * 调用信息接口相关
	 */
	public static final String PAGENO = "PAGE_NO";
	
	public static final String PAGESIZE = "PAGE_SIZE";
	
	public static final String RESPONSE_DATA = "responseData";
	
	/**
	 * 回复列表拿参数
	 */
	public static final String GOVCOMMENTLIST = "govCommentList";
	
	
	/**
	 * 验证码验证协议
	 */
	public static final String BUSINESSTYPE = "BUSINESSTYPE";
	
	
	/**
	 * 公共相关
	 */
	public static final String HTTP_APP_ID = "HTTP_APP_ID";
	
	public static final String HTTP_APP_KEY = "HTTP_APP_KEY";
	public static final String AUTH = "AUTH";
	public static final String MODIFY_TIME = "motifytime";
	/**
	 * Uppercase counterpart of PASSWORD, which holds the lowercase form; the two are distinct
	 * keys.
	 */
	public static final String PASSWORDX = "PASSWORD";
	
	
	/**
	 * 城事活动首页协议
	 */
	public static final String VOICE_INFO_CHANNEL_NAME = "channelname";
	public static final String VOICE_INFO_PAGE_INDEX = "pageIndex";
	/**
	 * The ...2 variants are separate keys, not aliases of pageIndex and pageSize.
	 */
	public static final String VOICE_INFO_PAGE_INDEX2 = "pageIndex2";
	public static final String VOICE_INFO_PAGE_SIZE = "pageSize";
	public static final String VOICE_INFO_PAGE_SIZE2 = "pageSize2";
	public static final String VOICE_INFO_BUSINESSTYPE = "businesstype";
	public static final String VOICE_INFO_SORT_TYPE = "sortType";
	public static final String VOICE_INFO_SITENO = "siteNo";
	/**
	 * The value does not follow the constant name, so refer to it through this constant rather
	 * than spelling the literal from the name.
	 */
	public static final String CITY_QUESTION_ID = "CITYTHING_ID";
	
	/**
	 * Equal to VOICE_INFO_COMMENT_ARTICLEID, so both resolve to the same key.
	 */
	public static final String VOICE_INFO_ARTICLE_ID = "articleId";
	
	/**
	 * 城问城答评论相关协议
	 */
	public static final String VOICE_INFO_COMMENT_ID = "id";
	/**
	 * Lowercase, so it is a different key from TOKEN, whose value is uppercase.
	 */
	public static final String VOICE_INFO_COMMENT_TOKEN = "token";
	public static final String VOICE_INFO_COMMENT_TO_USERID = "toUserId";
	public static final String VOICE_INFO_COMMENT_TO_NICKNAME = "toNickname";
	/**
	 * Same value as LOWERNICKNAME.
	 */
	public static final String VOICE_INFO_COMMENT_NAME = "nickname";
	public static final String VOICE_INFO_COMMENT_CONTENT = "content";
	public static final String VOICE_INFO_COMMENT_ARTICLEID = "articleId";
	public static final String VOICE_INFO_COMMENT_PARENTID = "parentId";
	public static final String VOICE_INFO_COMMENT_ISROOTREPLY = "isRootReply";
	public static final String RESULTLIST = "resultList";

}
