/*
 * Carries the channel list in its public body field.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 频道列表
 */
public class ChannelItemResponse {
	public List<ChannelItem> body;
}
