/*
 * Draws a 270° arc inset by its stroke width. After startRender, each onDraw advances the angle by
 * 10° and requests another frame. stopRender ends this loop after the current frame, leaving the
 * arc where it stopped.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page loading spinner: an arc that turns while rendering is on.
 */
public class AnimaLoadingView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private boolean mRendering;
	private int mAngle;

	public AnimaLoadingView(Context context) {
		super(context);
		init();
	}

	public AnimaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(0xff1eb8b7);
	}

	public void startRender() {
		mRendering = true;
		invalidate();
	}

	public void stopRender() {
		mRendering = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = mPaint.getStrokeWidth();
		// Inset by the stroke width so the round-capped stroke stays inside the view's edges.
		mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
		if (mRendering) {
			// The modulo keeps the angle within 0 to 350; for example, 350 becomes 0 on the next
			// frame.
			mAngle = (mAngle + 10) % 360;
			postInvalidateOnAnimation();
		}
	}
}
