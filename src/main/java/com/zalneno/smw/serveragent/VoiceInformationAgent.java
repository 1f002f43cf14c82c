/*
 * Wraps two backends: the information base from getVoiceInfoCommonUrl() and the event base from
 * getQuestionUrl(). The same code means different calls on each, so CW0101 is a business-type
 * article list on the first and the question channels on the second. Some methods build the params
 * map from their arguments with AgentElements keys, while others post a map the caller built. Only
 * publishQuestion() and getMyQuestionList() send headers. Some type constants are shared between
 * calls (GET_VOICE_INFO_LIST by three lists, GET_CHANNEL_INFO and GET_QUESTION_LIST by two each).
 * Since the parser ignores the type, this changes nothing in how replies are read.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The information service (articles and news channels, "informationt-") and the event service
 * (question channels and questions, "event-"). The article lists take the callback first.
 */
public class VoiceInformationAgent extends BaseAgent
{
	private static final int GET_VOICE_INFO_LIST = 1;

	private static final int GET_CHANNEL_INFO = 2;

	private static final int GET_QUESTION_LIST = 3;

	private static final int GET_ARTICLE_DETAIL = 4;

	private static final int GET_QUESTION_DETAIL = 5;

	private static final int PUBLISH_QUESTION = 6;

	/**
	 * Every request type is parsed the same way, as plain JSON or null.
	 */
	private class VoiceInformationRestCreator extends RestCreator
	{
		protected VoiceInformationRestCreator()
		{
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String strResponse, int nType)
		{
			return parseDefault(strResponse);
		}
	}

	public VoiceInformationAgent()
	{
		super();
		// Set before any request so the reply path has a parser.
		mRestCreator = new VoiceInformationRestCreator();
	}

	/**
	 * 按频道名查询文章列表，接口CW0102
	 */
	public void getVoiceInformationListByChannelName(AgentCallback callback, String channelName,
			String sortType, String pageIndex, String pageSize, String siteNo)
	{
		// Every value is a String, so the JSON body carries them quoted; for example a pageIndex
		// of "1" is sent as "1", not as the number 1.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(AgentElements.VOICE_INFO_CHANNEL_NAME, channelName);
		params.put(AgentElements.VOICE_INFO_SORT_TYPE, sortType);
		params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
		params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
		params.put(AgentElements.VOICE_INFO_SITENO, siteNo);
		String strUrl = ServerConfig.getVoiceInfoCommonUrl() + "CW0102";
		sendPostRequest(strUrl, params, callback, GET_VOICE_INFO_LIST, null);
	}

	/**
	 * 按频道查询文章列表（如通知公告"_notice"），与按频道名查询是同一接口
	 */
	public void getVoiceInformationListByChannel(AgentCallback callback, String channelName,
			String sortType, String pageIndex, String pageSize, String siteNo)
	{
		// Pure delegation: the request, URL and type are identical to the by-name call.
		getVoiceInformationListByChannelName(callback, channelName, sortType, pageIndex, pageSize, siteNo);
	}

	/**
	 * 按业务类型查询文章列表（"2"为头条轮播），接口CW0101
	 */
	public void getVoiceInformationList(AgentCallback callback, String businessType,
			String pageIndex, String pageSize, String siteNo)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(AgentElements.VOICE_INFO_BUSINESSTYPE, businessType);
		params.put(AgentElements.VOICE_INFO_PAGE_INDEX, pageIndex);
		params.put(AgentElements.VOICE_INFO_PAGE_SIZE, pageSize);
		params.put(AgentElements.VOICE_INFO_SITENO, siteNo);
		// CW0101 on the information base, unlike the same code on the event base in
		// getQuestionChannelInfo().
		String strUrl = ServerConfig.getVoiceInfoCommonUrl() + "CW0101";
		sendPostRequest(strUrl, params, callback, GET_VOICE_INFO_LIST, null);
	}

	/**
	 * 资讯频道，接口CW0103
	 */
	public void getChannelInfo(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getVoiceInfoCommonUrl() + "CW0103";
		sendPostRequest(strUrl, params, callback, GET_CHANNEL_INFO, null);
	}

	/**
	 * 问题频道，事件接口CW0101
	 */
	public void getQuestionChannelInfo(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getQuestionUrl() + "CW0101";
		// Shares GET_CHANNEL_INFO with getChannelInfo(), although it goes to the event base.
		sendPostRequest(strUrl, params, callback, GET_CHANNEL_INFO, null);
	}

	/**
	 * 频道下的问题列表，事件接口CW0102
	 */
	public void getQuestionInfoList(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getQuestionUrl() + "CW0102";
		sendPostRequest(strUrl, params, callback, GET_QUESTION_LIST, null);
	}

	/**
	 * 文章详情，接口CW0104
	 */
	public void getArticleDetail(AgentCallback callback, String articleId)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The article id is the only param sent.
		params.put(AgentElements.VOICE_INFO_ARTICLE_ID, articleId);
		String strUrl = ServerConfig.getVoiceInfoCommonUrl() + "CW0104";
		sendPostRequest(strUrl, params, callback, GET_ARTICLE_DETAIL, null);
	}

	/**
	 * 问题详情（含全部回答），事件接口CW0104
	 */
	public void getQuestionDetail(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getQuestionUrl() + "CW0104";
		sendPostRequest(strUrl, params, callback, GET_QUESTION_DETAIL, null);
	}

	/**
	 * 发表问题，事件接口CW0105，头部带登录票据
	 */
	public void publishQuestion(HashMap<String, Object> params, AgentCallback callback,
			ContentValues headParams)
	{
		String strUrl = ServerConfig.getQuestionUrl() + "CW0105";
		// headParams travel as HTTP headers; the callers supply the login ticket here.
		sendPostRequest(strUrl, params, callback, PUBLISH_QUESTION, headParams);
	}

	/**
	 * 我的提问，事件接口CW0103，头部带登录票据
	 */
	public void getMyQuestionList(HashMap<String, Object> params, AgentCallback callback,
			ContentValues headParams)
	{
		String strUrl = ServerConfig.getQuestionUrl() + "CW0103";
		// Same type as getQuestionInfoList(), but this one goes to CW0103 and carries headers.
		sendPostRequest(strUrl, params, callback, GET_QUESTION_LIST, headParams);
	}
}
