package com.zalneno.smw.serveragent;

public class VoiceInformationAgent extends BaseAgent
{
	public VoiceInformationAgent()
	{
		super();
	}

	public void getVoiceInformationListByChannelName(AgentCallback callback, String channelName,
			String sortType, String pageIndex, String pageSize, String siteNo)
	{
	}

	public void getVoiceInformationListByChannel(AgentCallback callback, String channelName,
			String sortType, String pageIndex, String pageSize, String siteNo)
	{
	}

	public void getVoiceInformationList(AgentCallback callback, String businessType,
			String pageIndex, String pageSize, String siteNo)
	{
	}
}
