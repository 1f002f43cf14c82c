package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a small red dot in its top-right corner while setShowRedBall(true).
 */
public class NumImageView extends ImageView {

	private boolean mShowRedBall = false;

	public NumImageView(Context context) {
		super(context);
	}

	public NumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowRedBall(boolean show) {
		mShowRedBall = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowRedBall) {
			NumButton.drawRedBall(this, canvas);
		}
	}
}
