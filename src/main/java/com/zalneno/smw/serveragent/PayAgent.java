/*
 * Sends three payment requests through the inherited sendPostRequest. Each one posts the caller's
 * params and header values to the pay base URL from ServerConfig followed by a service code. The
 * constructor installs PayRestCreator, whose parser passes every response body to parseDefault
 * whatever the type code.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PayAgent extends BaseAgent 
{
    /**
     * These type codes reach sendPostRequest as nType, but PayRestCreator ignores them, so they do
     * not change parsing here.
     */
    private static final int GET_PAYMENT_TYPE_LIST = 1;
    
    private static final int GET_PAYMENT_REQUEST = 2;
    
    private static final int PARSE_PAYMENT_RESPONSE = 3;
    
    private class PayRestCreator extends BaseAgent.RestCreator 
    {
    	protected PayRestCreator()
    	{
    		super();
    	}

		@Override
		protected JSONObject parseResponseStr(String strResponse, int nType) 
		{
			return parseDefault(strResponse);
		}
    }
    public PayAgent() 
    {
        super();
        // Must come after super() so that this creator is the one left in mRestCreator.
        mRestCreator = new PayRestCreator();
    }

    public void getPaymentTypeList(HashMap<String, Object> params, ContentValues headparams, AgentCallback callback)
	{
		String strUrl = ServerConfig.getPayUrl()+ "ZF0001";
		sendPostRequest(strUrl, params, callback, GET_PAYMENT_TYPE_LIST, headparams);
	}
    
    public void getPaymentRequest(HashMap<String, Object> params, ContentValues headparams, AgentCallback callback)
	{
		String strUrl = ServerConfig.getPayUrl()+ "ZF0002";
		sendPostRequest(strUrl, params, callback, GET_PAYMENT_REQUEST, headparams);
	}
    
    public void parsePaymentResponse(HashMap<String, Object> params, ContentValues headparams, AgentCallback callback)
    {
        Log.d("BaseAgent", "Send a request to get profile.");
    		String strUrl = ServerConfig.getPayUrl()+ "ZF0003";
        sendPostRequest(strUrl, params, callback, PARSE_PAYMENT_RESPONSE, headparams);
    }
    
}
