package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PointPopupWindow extends PopupWindow {

	private Context mContext;
	private String mLoginType;
	private String mPoints;
	private boolean mTaskClicked = false;

	public PointPopupWindow(Context context, String loginType, String points) {
		super(context);
		mContext = context;
		mLoginType = loginType;
		mPoints = points;
	}

	public boolean isTaskClicked() {
		return mTaskClicked;
	}

	public void showPopupWindow(View parent) {

	}
}
