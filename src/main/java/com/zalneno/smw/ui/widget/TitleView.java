package com.zalneno.smw.ui.widget;

import android.view.View;

public class TitleView {

	private View mRoot;

	public TitleView(View root) {
		mRoot = root;
	}

	public void setTitleText(String text) {

	}

	public void setLeftResource(int resId) {

	}

	public void setLeftText(String text) {

	}

	public void setLeftOnClicklistener(View.OnClickListener listener) {

	}

	public View getLeftButton() {
		return null;
	}

	public View getRightButton() {
		return null;
	}

	public void setDriverVisibility(int visibility) {

	}
}
