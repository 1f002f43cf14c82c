package com.zalneno.smw.ui.fragment;

/**
 * Tab 4 (我的支付): the service groups of position 4, as GovernmentListFragment shows them.
 */
public class PaymengListFragment extends GovernmentListFragment {

	public PaymengListFragment() {
		super("4", "payment", "m04", "我的支付");
	}
}
