/*
 * Lists the messages of one thread in MessageListFragment, with a fixed title. getPeer builds the
 * thread id each time it is called from the current active account.
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;

/**
 * The notices pushed to the user (thread "88888888"+user id).
 */
public class BroadcastListFragment extends MessageListFragment {

	@Override
	protected String getPeer() {
		UserModel user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		// With no active account, the peer is "88888888" alone, without a user id.
		return "88888888" + (user == null ? "" : user.getmUserid());
	}

	@Override
	protected String getListTitle() {
		return "市民网通知";
	}
}
