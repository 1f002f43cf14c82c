/*
 * A plain View with two constructors that only pass their arguments to View.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MovedView extends View {

	public MovedView(Context context) {
		super(context);
	}

	public MovedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
