/*
 * Registers by phone number in two rounds with the server. btnGetCode first asks UserProxy whether
 * the number is already registered, and only after that check succeeds does it request an SMS
 * code. btnNext verifies the code; on success, the phone, password and code are stored in
 * AppContext statics and NicknameFragment is pushed. Each proxy callback posts CODE_SENT, CODE_OK
 * or FAILED to mHandler, which updates the UI.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/** 手机号注册页面：手机号、短信验证码、密码，验证通过后到完善信息页面（NicknameFragment） */
public class RegistFragment extends BaseFragment implements View.OnClickListener {

	private static final int CODE_SENT = 1;// 验证码已发送
	private static final int CODE_OK = 2;// 验证码正确
	private static final int FAILED = 3;

	private LinearLayout ll;
	private View btn_topleft;
	private ClearEditText etPhone;
	private EditText etCode;
	private ClearEditText etPassword;
	private Button btnGetCode;
	private Button btnNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("regist_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		btn_topleft = ll.findViewById(res.getId("btn_topleft"));
		etPhone = (ClearEditText) ll.findViewById(res.getId("etPhone"));
		etCode = (EditText) ll.findViewById(res.getId("etCode"));
		etPassword = (ClearEditText) ll.findViewById(res.getId("etPassword"));
		btnGetCode = (Button) ll.findViewById(res.getId("btnGetCode"));
		btnNext = (Button) ll.findViewById(res.getId("btnNext"));
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including back.
		UIUtil.hideSoftInput(mContext, etPassword);
		final String phone = etPhone.getText().toString().trim();
		if (v == btn_topleft) {
			popBack();
		} else if (!phone.matches("1\\d{10}")) {
			DialogUtil.toast(mContext, "请输入正确的手机号");
		} else if (!isNetwrokAvaiable()) {
			DialogUtil.toast(mContext, "网络未连接，请稍后再试");
		} else if (v == btnGetCode) {
			getCode(phone);
		} else if (v == btnNext) {
			String code = etCode.getText().toString().trim();
			// The password is not trimmed, so spaces count toward its length.
			String password = etPassword.getText().toString();
			if (TextUtils.isEmpty(code)) {
				DialogUtil.toast(mContext, "请输入验证码");
			} else if (password.length() < 6 || password.length() > 16) {
				DialogUtil.toast(mContext, "密码为6-16位字符");
			} else {
				checkCode(phone, code, password);
			}
		}
	}

	/** 手机号未注册时发送验证码 */
	private void getCode(final String phone) {
		// Stays disabled through both requests so repeated taps do not start another round; only
		// CODE_SENT or FAILED enable it again.
		btnGetCode.setEnabled(false);
		UserProxy.getInstance(mContext).vertifyPhoneNumExist(phone,
				new UserProxy.getCaptchaCallback() {

					@Override
					public void onSuccess() {
						// Reached only when the existence check succeeds; a failure of that check
						// never requests a code.
						UserProxy.getInstance(mContext).getCaptchaCode(phone,
								new UserProxy.getCaptchaCallback() {

									@Override
									public void onSuccess() {
										mHandler.sendEmptyMessage(CODE_SENT);
									}

									@Override
									public void onFailed(int status) {
										mHandler.obtainMessage(FAILED,
												"获取验证码失败").sendToTarget();
									}
								});
					}

					@Override
					public void onFailed(int status) {
						// Only status 100103 shows the already-registered message; other statuses
						// show the generic one.
						mHandler.obtainMessage(FAILED,
								status == 100103 ? "该手机号已注册" : "获取验证码失败")
								.sendToTarget();
					}
				});
	}

	private void checkCode(final String phone, final String code,
			final String password) {
		UserProxy.getInstance(mContext).vertifyCaptchaCode(phone, code,
				new UserProxy.getCaptchaCallback() {

					@Override
					public void onSuccess() {
						// The three values travel in one array and are read back by index in
						// handleMessage: 0 phone, 1 password, 2 code.
						mHandler.obtainMessage(CODE_OK,
								new String[] { phone, password, code })
								.sendToTarget();
					}

					@Override
					public void onFailed(int status) {
						mHandler.obtainMessage(FAILED,
								status == 100201 ? "验证码错误" : "验证失败")
								.sendToTarget();
					}
				});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_SENT:
				btnGetCode.setEnabled(true);
				DialogUtil.toast(mContext, "验证码已发送");
				break;
			case CODE_OK:
				String[] regist = (String[]) msg.obj;
				// NicknameFragment is created without arguments, so the entered values are left in
				// AppContext statics for it.
				AppContext.registName = regist[0];
				AppContext.registPsw = regist[1];
				AppContext.vcode = regist[2];
				SpUtils.putValueToSp(mContext, "isPhoneRegist", true);
				pushFragment(new NicknameFragment());
				break;
			case FAILED:
				// Also runs for a failed code check, which never disabled the button, so enabling
				// it here is harmless.
				btnGetCode.setEnabled(true);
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
		return "注册";
	}
}
