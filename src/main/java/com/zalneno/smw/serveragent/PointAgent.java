package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The points service ("points-"); every call carries the access ticket as a header.
 */
public class PointAgent extends BaseAgent
{
	private static final int GET_POINT_BY_SITEID = 2;

	private class PointRestCreator extends RestCreator
	{
		protected PointRestCreator()
		{
			super();
		}

		@Override
		protected JSONObject parseResponseStr(String strRequest, int nType)
		{
			return parseDefault(strRequest);
		}
	}

	public PointAgent()
	{
		super();
		mRestCreator = new PointRestCreator();
	}

	/**
	 * 查询用户在某城市的积分总数，接口CW0102
	 */
	public void getPointBySiteid(HashMap<String, Object> params, AgentCallback callback, ContentValues headParams)
	{
		String strUrl = ServerConfig.getPointUrl() + "CW0102";
		sendPostRequest(strUrl, params, callback, GET_POINT_BY_SITEID, headParams);
	}
}
