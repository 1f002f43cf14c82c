package com.zalneno.smw.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.receiver.PushMessageReceiver;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Base of the app's main screens: a title bar over a content container that the subclass fills.
 */
public class BaseActivity extends FragmentActivity {

	protected LayoutInflater localinflater;
	protected LinearLayout llMainContainer;
	protected LinearLayout llTitlebar;
	protected NumButton btn_topleft;
	protected NumButton btn_topright;
	protected View btn_topleft2;
	protected Button btn_back;
	protected TextView tvTitle;

	/** The fragment that gets the back key first. */
	public BaseFragment currentFragment;
	/** The user id the account actions work on. */
	protected String mAccount;
	/** Receives pushed messages between starContactService() and stopContactService(). */
	private PushMessageReceiver mPushReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localinflater = LayoutInflater.from(this);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("base_activity"));
		llMainContainer = (LinearLayout) findViewById(res.getId("llMainContainer"));
		llTitlebar = (LinearLayout) findViewById(res.getId("top_title"));
		btn_topleft = (NumButton) findViewById(res.getId("btn_topleft"));
		btn_topright = (NumButton) findViewById(res.getId("btn_topright"));
		btn_topleft2 = findViewById(res.getId("btn_topleft2"));
		btn_back = (Button) findViewById(res.getId("btn_back"));
		tvTitle = (TextView) findViewById(res.getId("tv_toptitle"));
		if (this instanceof View.OnClickListener) {
			btn_back.setOnClickListener((View.OnClickListener) this);
		}
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * Fills the content container with the layout, under the title, with the back look on the left
	 * button, whose clicks go to this screen (a View.OnClickListener).
	 */
	protected View addPage(String layout, String title) {
		ResUtil res = ResUtil.getResofR(this);
		View page = localinflater.inflate(res.getLayout(layout), null);
		page.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		llMainContainer.addView(page);

		setTitle(title);
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(res.getDrawable("btn_back"));
		btn_topleft.setOnClickListener((View.OnClickListener) this);
		return page;
	}

	/** Marks the logged-in account as logged out and forgets its ticket. */
	public void deactiveAccount() {
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (user != null) {
			mAccount = user.getmUserid();
			AccountsDbAdapter.getInstance(this).setUserActiveStatus(mAccount, false);
		}
		SpUtils.remove(getApplicationContext(), "current_access_ticket");
	}

	/** Cancels the logged-in user's ticket at the server; deactiveAccount() forgets it here. */
	public void logoutAccount() {
		String accessTicket = SpUtils.getStringToSp(getApplicationContext(), "current_access_ticket");
		if (!accessTicket.isEmpty()) {
			UserProxy.getInstance(this).cancelAccessTicket(accessTicket);
		}
	}

	protected void starContactService() {
		if (mPushReceiver == null) {
			mPushReceiver = new PushMessageReceiver();
			getApplicationContext().registerReceiver(mPushReceiver,
					new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED));
		}
	}

	protected void stopContactService() {
		if (mPushReceiver != null) {
			getApplicationContext().unregisterReceiver(mPushReceiver);
			mPushReceiver = null;
		}
	}
}
