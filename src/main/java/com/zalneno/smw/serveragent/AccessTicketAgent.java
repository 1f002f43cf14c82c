package com.zalneno.smw.serveragent;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SSO call that trades a still valid access ticket for a new one (CW6031; the old ticket is
 * invalid afterwards).
 */
public class AccessTicketAgent extends BaseAgent
{
	/**
	 * 重新获取accessTicket
	 */
	private static final int REGET_ACCESS_TICKET = 1;

	public AccessTicketAgent()
	{
		super();
		mRestCreator = new AccessTicketRestCreator();
	}

	private class AccessTicketRestCreator extends RestCreator
	{
		protected AccessTicketRestCreator()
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
	 * 功能说明：重新获取accessTicket
	 * @param params accessTicket String，当前的accessTicket
	 */
	public void reGetAccessTicket(HashMap<String, Object> params, AgentCallback callback)
	{
		String strUrl = ServerConfig.getSSOUrl()+"CW6031";
		sendPostRequest(strUrl, params, callback, REGET_ACCESS_TICKET, null);
	}
}
