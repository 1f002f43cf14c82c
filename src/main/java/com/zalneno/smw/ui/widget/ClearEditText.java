/*
 * Keeps the clear icon in the right compound-drawable slot only while the field has focus and
 * text. The text watcher updates the icon on edits while focused, and onFocusChanged updates it
 * when focus changes. onTouchEvent treats a finger lifted inside the icon's area as a tap, empties
 * the text, and still passes the event on to EditText. CrossDrawable draws a grey 16dp cross when
 * XML gave no right drawable.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a "×" at its right end while it has focus and text; tapping the "×"
 * clears the text. A right compound drawable set in XML is used as the "×" when present.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Index 2 is the right drawable. It is read before setClearIconVisible(false) removes it,
		// so an icon set in XML becomes the clear icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			int size = (int) (16 * getResources().getDisplayMetrics().density);
			mClearDrawable = new CrossDrawable(size);
		}
		// Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
		// draws each drawable at its own bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checked only while focused, so text set from code on an unfocused field shows no
				// icon.
				if (hasFocus()) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom slots are kept as they are; only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			// The icon area runs from where the total right padding begins, which includes the
			// drawable and its gap, to the inner padding edge. For example, width 300, total right
			// padding 40 and padding 8 give x from 260 to 292.
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private static class CrossDrawable extends Drawable {

		private final int mSize;
		private final Paint mPaint = new Paint();

		CrossDrawable(int size) {
			mSize = size;
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.GRAY);
			mPaint.setStrokeWidth(size / 8f);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// A quarter-size inset keeps the cross inside its square; for example, size 16 draws
			// lines from 4 to 12 on each axis.
			float inset = mSize / 4f;
			canvas.drawLine(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, mPaint);
			canvas.drawLine(b.right - inset, b.top + inset, b.left + inset, b.bottom - inset, mPaint);
		}

		@Override
		public int getIntrinsicWidth() {
			return mSize;
		}

		@Override
		public int getIntrinsicHeight() {
			return mSize;
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
