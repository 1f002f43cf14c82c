package com.zalneno.smw.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public class NewCarouselPagerAdapter extends PagerAdapter {

	public static boolean PRINT_LOG = false;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
