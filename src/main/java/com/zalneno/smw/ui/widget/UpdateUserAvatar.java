/*
 * Builds a full-width popup from the update_user_avatar layout and routes all three buttons to one
 * caller-supplied listener, which tells them apart by comparing the clicked view with the public
 * fields.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalneno.smw.utils.ResUtil;

/**
 * 更换头像的弹出菜单：拍照、从相册选择、取消。点击交给构造时传入的listener，由它比较下面的按钮。
 */
public class UpdateUserAvatar extends PopupWindow {

	public View capture_pic_bt;
	public View select_pic_bt;
	public View close_update_avatar;

	private View.OnClickListener mListener;

	public UpdateUserAvatar(Context context, View.OnClickListener listener) {
		super(context);
		mListener = listener;
		ResUtil res = ResUtil.getResofR(context);
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied; the popup's size comes from setWidth and setHeight below instead.
		View root = LayoutInflater.from(context).inflate(
				res.getLayout("update_user_avatar"), null);
		capture_pic_bt = root.findViewById(res.getId("capture_pic_bt"));
		select_pic_bt = root.findViewById(res.getId("select_pic_bt"));
		close_update_avatar = root.findViewById(res.getId("close_update_avatar"));
		capture_pic_bt.setOnClickListener(mListener);
		select_pic_bt.setOnClickListener(mListener);
		close_update_avatar.setOnClickListener(mListener);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
