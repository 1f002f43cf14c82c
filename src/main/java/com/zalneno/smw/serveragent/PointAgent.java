/*
 * Wraps the points service: each call appends its service code to ServerConfig.getPointUrl() and
 * posts the caller's params and headers through BaseAgent.sendPostRequest(). The type constants
 * only travel to parseResponseStr(), which ignores them, so every reply is parsed the same way.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The points service: every call carries the user's access ticket as a header.
 */
public class PointAgent extends BaseAgent
{
	/**
	 * 完成任务产生积分
	 */
	private static final int PRODUCT_POINT = 1;

	/**
	 * 查询用户在城市的积分
	 */
	private static final int GET_POINT_BY_SITEID = 2;

	/**
	 * 积分明细
	 */
	private static final int GET_POINT_DETAIL_LIST = 3;

	public PointAgent()
	{
		super();
		// Must be set before any request, because the reply path of sendPostRequest() calls
		// mRestCreator.
		mRestCreator = new PointRestCreator();
	}

	private class PointRestCreator extends RestCreator
	{
		protected PointRestCreator()
		{
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String strResponse, int nType)
		{
			// nType is ignored; any reply text becomes a JSONObject, or null when it is not JSON.
			return parseDefault(strResponse);
		}
	}

	/**
	 * 功能说明：完成任务产生积分
	 * @param params taskCode String，任务编码；siteid String，城市编码
	 */
	public void productPoint(HashMap<String, Object> params, AgentCallback callback, ContentValues headerParams)
	{
		String strUrl = ServerConfig.getPointUrl()+"CW0101";
		// headerParams is passed through as HTTP headers; when it is null, no extra headers are
		// sent.
		sendPostRequest(strUrl, params, callback, PRODUCT_POINT, headerParams);
	}

	/**
	 * 功能说明：查询用户积分
	 * @param params siteid String，城市编码
	 */
	public void getPointBySiteid(HashMap<String, Object> params, AgentCallback callback, ContentValues headerParams)
	{
		String strUrl = ServerConfig.getPointUrl()+"CW0102";
		sendPostRequest(strUrl, params, callback, GET_POINT_BY_SITEID, headerParams);
	}

	/**
	 * 功能说明：积分明细
	 * @param params pageNo int，页码；pageSize int，每页条数
	 */
	public void getPointDetailList(HashMap<String, Object> params, AgentCallback callback, ContentValues headerParams)
	{
		String strUrl = ServerConfig.getPointUrl()+"CW0103";
		sendPostRequest(strUrl, params, callback, GET_POINT_DETAIL_LIST, headerParams);
	}
}
