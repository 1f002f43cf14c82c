package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A Button that draws a small red dot in its top-right corner while setShowRedBall(true).
 */
public class NumButton extends Button {

	private static final Paint RED_BALL_PAINT = new Paint();

	static {
		RED_BALL_PAINT.setAntiAlias(true);
		RED_BALL_PAINT.setColor(Color.RED);
	}

	private boolean mShowRedBall = false;

	public NumButton(Context context) {
		super(context);
	}

	public NumButton(Context context, AttributeSet attrs) {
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
			drawRedBall(this, canvas);
		}
	}

	/** The red dot in the top-right corner of the view (NumImageView draws it too). */
	static void drawRedBall(View view, Canvas canvas) {
		float radius = 4 * view.getResources().getDisplayMetrics().density;
		canvas.drawCircle(view.getWidth() - radius, radius, radius, RED_BALL_PAINT);
	}
}
