/*
 * Collects a real name and an ID number and submits them, with the stored access ticket, through
 * UserProxy.verifyRealName. onClick checks that both fields are filled and the network is up, then
 * shows a progress dialog and calls the proxy. The proxy callbacks turn the outcome into
 * VERIFY_SUCCESS or VERIFY_FAILED messages for mHandler. mHandler closes the dialog, shows a toast
 * with the result and, on success, pops the page.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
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

import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/** 实名认证页面：真实姓名和身份证号，认证通过后用户级别变为实名用户 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {

	private static final int VERIFY_SUCCESS = 1;
	private static final int VERIFY_FAILED = 2;

	private LinearLayout ll;
	private View btn_topleft;
	private ClearEditText etRealName;
	private ClearEditText etIdCard;
	private Button btnSubmit;
	private Dialog mdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("realname_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		btn_topleft = ll.findViewById(res.getId("btn_topleft"));
		etRealName = (ClearEditText) ll.findViewById(res.getId("etRealName"));
		etIdCard = (ClearEditText) ll.findViewById(res.getId("etIdCard"));
		btnSubmit = (Button) ll.findViewById(res.getId("btnSubmit"));
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, so the keyboard is hidden for both back and submit.
		UIUtil.hideSoftInput(mContext, etIdCard);
		if (v == btn_topleft) {
			popBack();
		} else if (v == btnSubmit) {
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String realName = etRealName.getText().toString().trim();
			String idCard = etIdCard.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {
				DialogUtil.toast(mContext, "请输入真实姓名");
			} else if (TextUtils.isEmpty(idCard)) {
				DialogUtil.toast(mContext, "请输入身份证号");
			} else if (!isNetwrokAvaiable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				// Kept in mdialog so that handleMessage can close it whichever result comes back.
				mdialog = DialogUtil.showProgress(getActivity(), "提交中");
				String accessTicket = SpUtils.getStringToSp(mContext,
						"current_access_ticket");
				UserProxy.getInstance(mContext).verifyRealName(realName,
						idCard, accessTicket,
						new UserProxy.UserOperationCallback() {

							@Override
							public void onSuccess() {
								mHandler.sendEmptyMessage(VERIFY_SUCCESS);
							}

							@Override
							public void onFailed(int errorCode) {
								// Only error code 100301 gets the invalid-name-or-ID message;
								// every other code shows the generic failure text.
								mHandler.obtainMessage(VERIFY_FAILED,
										errorCode == 100301 ? "姓名或身份证号无效"
												: "认证失败").sendToTarget();
							}
						});
			}
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mdialog != null) {
				mdialog.dismiss();
			}
			switch (msg.what) {
			case VERIFY_SUCCESS:
				DialogUtil.toast(mContext, "实名认证成功");
				// On success the page closes; on failure it stays open so the input can be
				// corrected.
				popBack();
				break;
			case VERIFY_FAILED:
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
		return "实名认证";
	}
}
