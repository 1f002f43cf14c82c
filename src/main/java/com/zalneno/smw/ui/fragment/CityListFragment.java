package com.zalneno.smw.ui.fragment;

import android.os.Handler;
import android.view.KeyEvent;

public class CityListFragment extends BaseFragment {

	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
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
