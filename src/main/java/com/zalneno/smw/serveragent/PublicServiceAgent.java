/*
 * Fetches weather data by posting the caller's params to ServerConfig's weather base URL followed
 * by a service code. Each call builds a fresh header map that holds only version 1.0. Responses
 * are parsed by parseDefault regardless of type.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PublicServiceAgent extends BaseAgent 
{
	private class PublicServiceRestCreator extends RestCreator
	{
		protected PublicServiceRestCreator()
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
	 * Both weather methods pass this same code, so it does not tell their requests apart.
	 */
	public static final int GET_WEATHER_MESSAGE = 1;
	
	public PublicServiceAgent()
	{
		super();
		mRestCreator = new PublicServiceRestCreator();
	}
	
	/**
	 * 功能说明：获取天气
	 * @param param cityCode String，城市编码
	 */
	public void getWeatherInfo(HashMap<String, Object> param, AgentCallback callback)
	{
		Log.d("BaseAgent", "vertifyUserLoginInfo.");
		String strUrl = ServerConfig.getWeatherUrl()+"CW0002";
		ContentValues headParams = new ContentValues();
		headParams.put("version", "1.0");
		sendPostRequest(strUrl, param, callback, GET_WEATHER_MESSAGE, headParams);
	}

	/**
	 * 功能说明：获取当前城市（区域）当天 天气信息
	 * @param param
	 * @param callback
	 */
	public void getFiveDaysWeatherInfos(HashMap<String, Object> param, AgentCallback callback) {
		String strUrl = ServerConfig.getWeatherUrl()+"CW0001";
		// An initial capacity of 1 fits the single header put next.
		ContentValues headParams = new ContentValues(1);
		headParams.put("version", "1.0");
		sendPostRequest(strUrl, param, callback, GET_WEATHER_MESSAGE, headParams);
	}

	
	
}
