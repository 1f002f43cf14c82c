package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for a carousel whose adapter holds n real pages plus one extra page at each end
 * (count n + 2): page 0 stands for the last real page and page n + 1 for the first. Once the pager
 * rests on an extra page it jumps, without animation, to the real page it stands for, so the
 * carousel goes round.
 */
public class CircleViewPager extends ViewPager {

	private int mScrollState = SCROLL_STATE_IDLE;

	private final Runnable mWrap = new Runnable() {
		@Override
		public void run() {
			wrap();
		}
	};

	public CircleViewPager(Context context) {
		super(context);
		init();
	}

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A listener of its own, added beside the one callers set with setOnPageChangeListener.
	 */
	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			// Both posted: the pager is still moving to the page while it reports either.
			@Override
			public void onPageSelected(int position) {
				post(mWrap);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
				if (state == SCROLL_STATE_IDLE) {
					post(mWrap);
				}
			}
		});
	}

	private void wrap() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount() - 2;
		if (count <= 0 || mScrollState != SCROLL_STATE_IDLE) {
			return;
		}
		int position = getCurrentItem();
		if (position == 0) {
			setCurrentItem(count, false);
		} else if (position == count + 1) {
			setCurrentItem(1, false);
		}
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
