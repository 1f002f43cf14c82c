package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a small red dot in its top-right corner while setShowRedBall(true).
 */
public class NumImageView extends ImageView {

	private boolean mShowRedBall = false;
	private Paint mPaint;

	public NumImageView(Context context) {
		super(context);
		init();
	}

	public NumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
	}

	public void setShowRedBall(boolean show) {
		mShowRedBall = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowRedBall) {
			float radius = 4 * getResources().getDisplayMetrics().density;
			canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);
		}
	}
}
