/*
 * Wraps the four title-bar views of an already inflated screen: the constructor finds them once by
 * resource name, and every setter or getter then works on those cached views, so the root must
 * already hold the title-bar layout when this is built.
 */
package com.zalneno.smw.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * The title bar inside a screen's layout (ids title_left_btn, title_text, title_right_btn and
 * title_divider, as in more_service_fragment).
 */
public class TitleView {

	private Button mLeftButton;
	private TextView mTitleText;
	private Button mRightButton;
	private View mDivider;

	/**
	 * An id missing from the layout leaves its field null, and only the first call that uses that
	 * field fails.
	 */
	public TitleView(View root) {
		ResUtil res = ResUtil.getResofR(root.getContext());
		mLeftButton = (Button) root.findViewById(res.getId("title_left_btn"));
		mTitleText = (TextView) root.findViewById(res.getId("title_text"));
		mRightButton = (Button) root.findViewById(res.getId("title_right_btn"));
		mDivider = root.findViewById(res.getId("title_divider"));
	}

	public void setTitleText(String text) {
		mTitleText.setText(text);
	}

	public void setLeftResource(int resId) {
		mLeftButton.setBackgroundResource(resId);
	}

	public void setLeftText(String text) {
		mLeftButton.setText(text);
	}

	public void setLeftOnClicklistener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	public View getLeftButton() {
		return mLeftButton;
	}

	public View getRightButton() {
		return mRightButton;
	}

	public void setDividerVisibility(int visibility) {
		mDivider.setVisibility(visibility);
	}
}
