package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.zalneno.smw.ui.fragment.GuideFrament;
import com.zalneno.smw.utils.ResUtil;

/**
 * The first-run guide as a screen of its own (SplashActivity starts it for a result): it shows
 * GuideFrament and returns RESULT_OK when the guide ends. Back leaves the app instead: RESULT_OK
 * with "activityfinish" true, on which the splash closes as well.
 */
public class GuideActivity extends FragmentActivity {

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SplashActivity.GUIDE_FINISH) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("guide_activity"));
		if (savedInstanceState == null) {
			FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
			fmt.replace(ResUtil.getResofR(this).getId("fragment_container"), new GuideFrament());
			fmt.commit();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof GuideFrament) {
			((GuideFrament) fragment).setHandler(mHandler);
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("activityfinish", true);
		setResult(RESULT_OK, data);
		finish();
	}
}
