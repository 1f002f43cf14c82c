package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PaymengListFragment extends BaseFragment {

	private String title;
	private TextView mTopTitle;

	public void setTitle(String title) {
		this.title = title;
		if (mTopTitle != null) {
			mTopTitle.setText(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTopTitle = new TextView(getActivity());
		mTopTitle.setText(title);
		return mTopTitle;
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
