package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for a carousel whose adapter holds n real pages plus one extra page at each end
 * (count n + 2): page 0 stands for the last real page and page n + 1 for the first.
 */
public class CircleViewPager extends ViewPager {

	public CircleViewPager(Context context) {
		super(context);
	}

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the 0-based real page of the current item, or 0 when there are no real pages.
	 */
	public int getFixPosition() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount() - 2;
		if (count <= 0) {
			return 0;
		}
		int position = getCurrentItem();
		if (position <= 0) {
			return count - 1;
		}
		if (position > count) {
			return 0;
		}
		return position - 1;
	}
}
