package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class UpdateUserAvatar extends PopupWindow {

	public View capture_pic_bt;
	public View select_pic_bt;
	public View close_update_avatar;

	private View.OnClickListener mListener;

	public UpdateUserAvatar(Context context, View.OnClickListener listener) {
		super(context);
		mListener = listener;
	}
}
