package com.zalneno.smw.ui.fragment;

import android.support.v4.app.Fragment;

import com.zalneno.smw.ui.activity.QuestionListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of QuestionListActivity: one question list per channel of
 * QuestionListActivity.mChannelList, in its order. A page is kept per position and shows the
 * channel at its position whenever its view is made, so the pager's pages (found again by
 * position) follow a reordered list.
 */
public class QuestionFragmentFactory {

	private static final List<Fragment> sFragments = new ArrayList<Fragment>();

	public static List<Fragment> getListFragments() {
		int count = QuestionListActivity.mChannelList == null ? 0 : QuestionListActivity.mChannelList.size();
		while (sFragments.size() < count) {
			sFragments.add(QuestionInfoListFragment.newInstance(sFragments.size()));
		}
		while (sFragments.size() > count) {
			sFragments.remove(sFragments.size() - 1);
		}
		return new ArrayList<Fragment>(sFragments);
	}

	public static void clearCache() {
		sFragments.clear();
	}
}
