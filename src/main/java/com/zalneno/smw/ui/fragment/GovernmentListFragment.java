package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

public class GovernmentListFragment extends BaseFragment {

	public static final boolean USE_TIMER_REFRESH = true;

	private String title;

	public void setTitle(String title) {
		this.title = title;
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
