package com.zalneno.smw.ui.fragment;

/**
 * The messages of one service (arguments "SERVICE_PEER", its thread, and "SERVICE_NAME").
 */
public class ServiceMessageListFragment extends MessageListFragment {

	@Override
	protected String getPeer() {
		return getArguments().getString("SERVICE_PEER");
	}

	@Override
	protected String getListTitle() {
		return getArguments().getString("SERVICE_NAME");
	}
}
