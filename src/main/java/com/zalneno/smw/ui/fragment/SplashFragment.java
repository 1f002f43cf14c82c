package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * The splash screen again, over whatever the splash's container showed, while SplashActivity
 * goes through the start once more (it is shown when the splash is opened anew to log in).
 */
public class SplashFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("splash_fragment"), container, false);
	}

	@Override
	protected void findView() {
		((TextView) getView().findViewById(ResUtil.getResofR(mContext).getId("splash_fragment_title"))).setText("城市服务");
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
