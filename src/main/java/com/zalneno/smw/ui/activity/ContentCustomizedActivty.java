package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 栏目定制: hosts ContentCustomizedFragment for the news channels (extra "__NEWS_" true) or the
 * question channels; it returns RESULT_OK once the choice is saved.
 */
public class ContentCustomizedActivty extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("content_customized_activity"));
		if (savedInstanceState == null) {
			ContentCustomizedFragment fragment = new ContentCustomizedFragment();
			Bundle args = new Bundle();
			args.putBoolean("__NEWS_", getIntent().getBooleanExtra("__NEWS_", false));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(ResUtil.getResofR(this).getId("fragment_container"), fragment).commit();
		}
	}
}
