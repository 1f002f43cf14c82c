package com.zalneno.smw.ui.fragment;

/**
 * Tab 3 (我的生活): the service groups of position 3, as GovernmentListFragment shows them.
 */
public class LifeListFragment extends GovernmentListFragment {

	public LifeListFragment() {
		super("3", "life", "m03", "我的生活");
	}
}
