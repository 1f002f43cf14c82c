/*
 * Logs a user in from a phone number and password. A click on the login button checks for empty
 * fields and the network, then sends the phone and the SHA-1 digest of the password for
 * verification. On success it fetches the user's details with the returned access ticket. Both
 * outcomes reach mHandler, which dismisses the progress dialog. On success the handler broadcasts
 * "user_login_success", runs every registered OnLoginCallback, answers the Cordova callback named
 * in the launching intent with the ticket, and finishes the activity; on failure it shows a toast.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;

/** 登录页面 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private static final int LOGIN_SUCCESS = 1;// 登录成功
	private static final int LOGIN_FAILED = 2;// 登录失败

	/**
	 * Static, so registrations outlive any one fragment and stay until removed;
	 * registerLoginCallback skips duplicates.
	 */
	private static final List<OnLoginCallback> sLoginCallbacks = new ArrayList<OnLoginCallback>();

	private LinearLayout ll;
	private View btn_topleft;
	private View tvRegist;
	private ClearEditText etPhone;
	private ClearEditText etPassword;
	private Button btnLogin;
	private Dialog mdialog;

	public static void registerLoginCallback(OnLoginCallback callback) {
		if (!sLoginCallbacks.contains(callback)) {
			sLoginCallbacks.add(callback);
		}
	}

	public static void removeLoginCallback(OnLoginCallback callback) {
		sLoginCallbacks.remove(callback);
	}

	public interface OnLoginCallback {
		void onLogin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("login_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		btn_topleft = ll.findViewById(res.getId("btn_topleft"));
		tvRegist = ll.findViewById(res.getId("tvRegist"));
		etPhone = (ClearEditText) ll.findViewById(res.getId("etPhone"));
		etPassword = (ClearEditText) ll.findViewById(res.getId("etPassword"));
		btnLogin = (Button) ll.findViewById(res.getId("btnLogin"));
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, not just the login button.
		UIUtil.hideSoftInput(mContext, etPassword);
		if (v == btn_topleft) {
			getActivity().finish();
		} else if (v == tvRegist) {
			pushFragment(new RegistFragment());
		} else if (v == btnLogin) {
			// The phone number is trimmed but the password is used as typed, so spaces count
			// toward it.
			String phone = etPhone.getText().toString().trim();
			String password = etPassword.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				DialogUtil.toast(mContext, "请输入手机号");
			} else if (TextUtils.isEmpty(password)) {
				DialogUtil.toast(mContext, "请输入密码");
			} else if (!isNetwrokAvaiable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				toLogin(phone, password);
			}
		}
	}

	/** 登录，再取用户信息（保存为当前用户） */
	private void toLogin(String userName, String password) {
		mdialog = DialogUtil.showProgress(getActivity(), "登录中");
		// Only the SHA-1 digest of the password's bytes is sent, never the text itself.
		UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName,
				SHA1.getDigestOfString(password.getBytes()), "",
				new UserProxy.VertifyLoginCallback() {

					@Override
					public void onSuccess(final String accessTicket) {
						UserProxy.getInstance(mContext).getUserDetailInfo(
								accessTicket,
								new UserProxy.UserOperationCallback() {

									@Override
									public void onSuccess() {
										mHandler.obtainMessage(LOGIN_SUCCESS,
												accessTicket).sendToTarget();
									}

									@Override
									public void onFailed(int errorCode) {
										// Removes any stored "current_access_ticket" so none is
										// left once the detail fetch fails.
										SpUtils.remove(mContext,
												"current_access_ticket");
										mHandler.obtainMessage(LOGIN_FAILED,
												"登录失败").sendToTarget();
									}
								});
					}

					@Override
					public void onFailed(String errorCode) {
						String msg = "登录失败";
						// Only these two codes get their own message; any other code shows the
						// generic "登录失败".
						if ("100101".equals(errorCode)) {
							msg = "用户不存在";
						} else if ("100102".equals(errorCode)) {
							msg = "密码错误";
						}
						mHandler.obtainMessage(LOGIN_FAILED, msg).sendToTarget();
					}
				});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes for either outcome, before the message is handled.
			if (mdialog != null) {
				mdialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				mContext.sendBroadcast(new Intent("user_login_success"));
				// Iterating over a copy lets a callback unregister itself during onLogin without
				// breaking the loop.
				for (OnLoginCallback callback : new ArrayList<OnLoginCallback>(
						sLoginCallbacks)) {
					callback.onLogin();
				}
				// The key comes from the launching intent's "CallbackContext" extra; if no
				// callback is stored for it, that step is skipped.
				String key = getActivity().getIntent().getStringExtra(
						"CallbackContext");
				CallbackContext callback = DFHPlugin.retriveCallback(key);
				if (callback != null) {
					// The Cordova side receives the access ticket from the login as its result.
					callback.success((String) msg.obj);
				}
				getActivity().finish();
				break;
			case LOGIN_FAILED:
				DialogUtil.toast(mContext, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "登录";
	}
}
