package com.zalneno.smw.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class VoiceFragmentFactory {

	public static List<Fragment> getListFragments() {
		return new ArrayList<Fragment>();
	}

	public static void clearCache() {

	}
}
