package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the first-run guide, one per page in order. They are loaded once and kept
 * until release(), which the main screen calls once the guide is over.
 */
public class GuideResource {

	private static final String[] PAGES = {"guide_page1", "guide_page2", "guide_page3"};

	private static List<Drawable> sPages;

	public static synchronized List<Drawable> getPages(Context context) {
		if (sPages == null) {
			sPages = new ArrayList<Drawable>();
			for (String name : PAGES) {
				sPages.add(context.getResources().getDrawable(ResUtil.getResofR(context).getDrawable(name)));
			}
		}
		return sPages;
	}

	public static synchronized void release() {
		if (sPages != null) {
			for (Drawable page : sPages) {
				page.setCallback(null);
			}
			sPages = null;
		}
	}
}
