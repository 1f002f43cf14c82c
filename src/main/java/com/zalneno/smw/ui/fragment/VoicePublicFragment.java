package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

public class VoicePublicFragment extends BaseFragment {

	public static VoicePublicFragment getInstance() {
		return new VoicePublicFragment();
	}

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
