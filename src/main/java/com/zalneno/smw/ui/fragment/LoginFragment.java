package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment {

	private static final List<OnLoginCallback> sLoginCallbacks = new ArrayList<OnLoginCallback>();

	public static void registerLoginCallback(OnLoginCallback callback) {
		if (!sLoginCallbacks.contains(callback)) {
			sLoginCallbacks.add(callback);
		}
	}

	public static void removeLoginCallback(OnLoginCallback callback) {
		sLoginCallbacks.remove(callback);
	}

	public interface OnLoginCallback {
		void onLogin();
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
