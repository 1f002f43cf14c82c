package com.zalneno.smw.ui.fragment;

import android.support.v4.app.Fragment;

import com.zalneno.smw.ui.activity.VoiceListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of VoiceListActivity: one news list per channel of VoiceListActivity.mChannelList, in
 * its order. A page is kept per position and shows the channel at its position whenever its view
 * is made, so the pager's pages (found again by position) follow a reordered list.
 */
public class VoiceFragmentFactory {

	private static final List<Fragment> sFragments = new ArrayList<Fragment>();

	public static List<Fragment> getListFragments() {
		int count = VoiceListActivity.mChannelList == null ? 0 : VoiceListActivity.mChannelList.size();
		while (sFragments.size() < count) {
			sFragments.add(VoiceInfoListFragment.newInstance(sFragments.size()));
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
