package com.zalneno.smw.ui.widget;

import android.view.View;

public class SingleScrollView {

	private View mContentView;

	public SingleScrollView(View contentView) {
		mContentView = contentView;
	}

	public void addView(View view) {

	}

	public void done() {

	}
}
