package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;

/**
 * The replies to the user's questions and posts (thread "99999999"+user id).
 */
public class VoiceMessageListFragment extends MessageListFragment {

	@Override
	protected String getPeer() {
		UserModel user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		return "99999999" + (user == null ? "" : user.getmUserid());
	}

	@Override
	protected String getListTitle() {
		return "回复我的";
	}
}
