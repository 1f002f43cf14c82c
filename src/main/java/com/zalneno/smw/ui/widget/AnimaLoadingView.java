package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnimaLoadingView extends View {

	public AnimaLoadingView(Context context) {
		super(context);
	}

	public AnimaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRender() {

	}

	public void stopRender() {

	}
}
