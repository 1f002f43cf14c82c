package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

public class VoiceMessageListFragment extends BaseFragment {

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
