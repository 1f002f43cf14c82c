package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.utils.ResUtil;

/**
 * Base of the app's fragments: once the views exist it calls findView() and then setListener().
 */
public abstract class BaseFragment extends Fragment {

	/** The host activity. */
	protected Context mContext;

	protected abstract void findView();

	protected abstract void setListener();

	/** Returns true when the fragment has handled the key. */
	public abstract boolean onkeyDown(int keyCode, KeyEvent event);

	public abstract String getUmsAgentPageName();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).currentFragment = this;
		}
	}

	/**
	 * Shows the fragment over the current screen, in the activity's fragment_container (or, where the
	 * activity has none, in the container this fragment sits in); back returns here.
	 */
	public void pushFragment(Fragment fragment) {
		FragmentActivity activity = getActivity();
		int containerId = ResUtil.getResofR(activity).getId("fragment_container");
		if (activity.findViewById(containerId) == null) {
			containerId = ((View) getView().getParent()).getId();
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.addToBackStack(fragment.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();
	}

	protected void popBack() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	protected boolean isNetwrokAvaiable() {
		return ((AppContext) mContext.getApplicationContext()).getNetworkAvailable();
	}
}
