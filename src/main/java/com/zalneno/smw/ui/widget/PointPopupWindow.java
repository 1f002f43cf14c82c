package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * Tells the points just earned by the day's login and the days logged in a row (loginType); its
 * task button closes it and marks the task as tapped, so that the screen behind opens the points
 * page.
 */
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

		ResUtil res = ResUtil.getResofR(context);
		View view = LayoutInflater.from(context).inflate(res.getLayout("point_popup"), null);
		TextView tvTitle = (TextView) view.findViewById(res.getId("tv_point_title"));
		TextView tvNum = (TextView) view.findViewById(res.getId("tv_point_num"));
		tvTitle.setText("已连续登录" + mLoginType + "天");
		tvNum.setText("+" + mPoints + "积分");
		view.findViewById(res.getId("btn_point_task")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTaskClicked = true;
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public boolean isTaskClicked() {
		return mTaskClicked;
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
