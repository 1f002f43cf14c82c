package com.zalneno.smw.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the single-row views of the voice page (weather card, notice line) and, on done(),
 * puts them one under another into the page's single_scroll_container.
 */
public class SingleScrollView {

	private View mContentView;
	private List<View> mViews = new ArrayList<View>();

	public SingleScrollView(View contentView) {
		mContentView = contentView;
	}

	public void addView(View view) {
		mViews.add(view);
	}

	public void done() {
		ViewGroup container = (ViewGroup) mContentView.findViewById(
				ResUtil.getResofR(mContentView.getContext()).getId("single_scroll_container"));
		for (View view : mViews) {
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
