/*
 * Requests channel ads, channel info and service lists through the inherited sendPostRequest. Each
 * call posts the caller's params, with null headers, to a ServerConfig base URL followed by a
 * service code. The constructor installs ServiceRestCreator, which parses every response with
 * parseDefault and ignores the type code.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class ServiceAgent extends BaseAgent
{
	private static final int GET_CHANNEL_AD_LIST = 1;
	
	private static final int GET_SERVICE_LIST_IN_CHANNEL = 2;
	
	private static final int GET_CHANNEL_INFO = 3;
	
	public ServiceAgent()
	{
		super();
		mRestCreator = new ServiceRestCreator();
	}

	private class ServiceRestCreator extends RestCreator 
	{
		protected ServiceRestCreator()
		{
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String strResponse, int nType) 
		{
			return parseDefault(strResponse);
		}
	}

	/**
	 * 获取频道图片
	 */
	public void getChannelAdList(HashMap<String, Object> params, AgentCallback callback)
	{
		// CW0201 also appears in getMoreServiceList, and CW0101 in getChannelInfo and
		// getServiceList; the base URL, not the code, decides which endpoint is reached.
		String strUrl = ServerConfig.getMobileOperationUrl()+"CW0201";
		// A null headers argument means these requests add no extra header values.
		sendPostRequest(strUrl, params, callback, GET_CHANNEL_AD_LIST, null);
	}
	
	/**
	 * 功能说明：获取频道信息
	 * @param param String，城市编码
	 * @param param String，渠道ID
	 */
	public void getChannelInfo(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getMobileOperationUrl()+"CW0101";
		sendPostRequest(strUrl, params, callback, GET_CHANNEL_INFO, null);
	}

	public void getServiceList(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getMobileServiceUrl()+"CW0101";
		// getServiceList, getMoreServiceList, recommondService and searchService all reuse this
		// type code, so it cannot distinguish them.
		sendPostRequest(strUrl, params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}
	
	//1.1 获取更多记录
	public void getMoreServiceList(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getMobileServiceUrl()+"CW0201";
		sendPostRequest(strUrl, params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}

	//5.1推荐服务
	public void recommondService(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getSearchUrl()+"CW0401";
		sendPostRequest(strUrl, params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}

	//5.2查询服务
	public void searchService(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getSearchUrl()+"CW0402";
		sendPostRequest(strUrl, params, callback, GET_SERVICE_LIST_IN_CHANNEL, null);
	}

}
