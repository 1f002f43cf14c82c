/*
 * Defines a View subclass holding three bitmaps and a destination rectangle; each constructor only
 * passes its arguments to View, and onDraw adds nothing to View's own drawing.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CloseableView extends View {
	
	private Bitmap close;
	private Bitmap empty;
	private Bitmap image;
	
	private Rect imageDst;

	public CloseableView(Context context) {
		super(context);
	}
	
	public CloseableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CloseableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(getVisibility() != View.VISIBLE) {
			
		}
	}
	

}
