/*
 * Finishes a registration begun earlier in LoginActivity by collecting a nickname and an optional
 * avatar, then registers, logs in automatically and closes the activity. Saving runs onClick
 * validation, then toRegist, then UserProxy; its callback posts to mHandler, which calls toLogin,
 * then getUserInfo, and finally handles LOGIN_SUCCESS (device upload, Cordova callback, broadcast,
 * finish). The avatar path runs from rivHeadPhoto to the UpdateUserAvatar popup, then camera or
 * gallery, then cropPicture, and ends in onActivityResult, which stores the JPEG as base64 for
 * registration. Account name, password and code are read from static AppContext fields, so they
 * must be set before this page saves.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.JpushUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.cordova.CallbackContext;

/** 完善用户信息页面 */
public class NicknameFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "NicknameFragment";
	/**
	 * Message codes posted to mHandler from the proxy callbacks, so that all UI work happens on
	 * the handler's thread.
	 */
	private static final int REGIST_SUCESS = 1;// 用户注册成功
	private static final int LOGIN_SUCCESS = 2;// 用户验证成功
	private static final int REGIST_FAILED = 3;// 用户注册失败
	private static final int LOGIN_FAILED = 4;// 用户验证失败
	/**
	 * Carries the awarded points string in msg.obj.
	 */
	private static final int GET_POINT_SUCCESS = 6;
	private static final int ALERT_SUCCESS = 7;// 注册成功提示
	private LayoutInflater mInflater;
	private LinearLayout ll;
	public NumButton btn_topleft;
	public NumButton btn_topright;

	public LinearLayout llTitlebar;
	public LinearLayout llMainContainer;
	public TextView tvTitle;
	public CircleImageView rivHeadPhoto;

	private boolean isAreaOk;
	private boolean isUserNameOk;
	private Button btnSave;

	private boolean isPhoneRegist = false;
	private ClearEditText etNickName;
	private int areaCode;
	// 用户上传base64的头像字符串
	private String base64headphotostr;
	/**
	 * Created on the first avatar tap and reused; onClick compares clicked views against this
	 * popup's buttons.
	 */
	private UpdateUserAvatar mUpdateUserAvatar;
	/**
	 * Latest cropped avatar, mirrored into LoginActivity so onResume can restore it after the
	 * fragment is recreated.
	 */
	private Bitmap mUpdateAvatar;
	private ProgressDialog pd;

	// 拍照uri
	private Uri mCaptureFileUri;
	// 拍照文件
	private File mStorageFile;

	/**
	 * Request codes that let onActivityResult tell camera, gallery and crop results apart.
	 */
	private final int REQUEST_CODE_TAKE_PICTURE = 0;
	private final int REQUEST_CODE_CHOOSE_LIB = 1;
	private final int REQUEST_CODE_CROP = 2;
	/**
	 * Progress dialog from toRegist; the handler dismisses it on REGIST_SUCESS or REGIST_FAILED.
	 */
	private Dialog mdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		isPhoneRegist = SpUtils.getBooleanToSp(mContext, "isPhoneRegist",
				false);
		// The layout is found by name through ResUtil; views are looked up later in findView from
		// this root.
		ll = (LinearLayout) inflater.inflate(ResUtil
				.getResofR(mContext).getLayout("nickname_fragment"),
				container, false);
		return ll;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores an avatar chosen before the fragment was rebuilt and re-encodes it the same way
		// as the crop result, so registration still sends it.
		if (((LoginActivity) getActivity()).getmRegistAvatar() != null) {
			mUpdateAvatar = ((LoginActivity) getActivity()).getmRegistAvatar();
			// 图片展示
			rivHeadPhoto.setImageBitmap(mUpdateAvatar);
			// 图片编码
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			base64headphotostr = encodeBase64(stream.toByteArray());
		}

		// Stays empty when no account is active, and the page view is still reported.
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy
				.getInstance()
				.onPageViews(getActivity(), "m0502", cityId,
						CommonUtil.getVersion(getActivity()), "", userId,
						getUmsAgentPageName(), "NicknameFragment", entryTime);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the avatar held by LoginActivity so a later registration does not start with this
		// one.
		mUpdateAvatar = null;
		((LoginActivity) getActivity()).setmRegistAvatar(mUpdateAvatar);
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(
				mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("tv_toptitle"));
		tvTitle.setText("完善信息");

		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(
				mContext).getId("btn_topleft"));
		// The back button shows only its drawable, so its text is blanked.
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(
				mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);

		etNickName = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("etNickName"));
		rivHeadPhoto = (CircleImageView) ll.findViewById(ResUtil
				.getResofR(mContext).getId("rivHeadPhoto"));
		btnSave = (Button) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btnSave"));
	}

	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		rivHeadPhoto.setOnClickListener(this);
		// The watcher enables btnSave only while the trimmed nickname is non-empty.
		etNickName.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		// Any click other than on the nickname field hides the keyboard first.
		if (v != etNickName) {
			UIUtil.hideSoftInput(mContext, etNickName);
		}
		if (v == btn_topleft) {
			UIUtil.hideSoftInput(mContext, etNickName);
			// Popping the back stack returns to the previous registration step.
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v == btnSave) {
			Log.i("Nicker", "prepare");
			// This check uses the untrimmed text; toRegist checks again after trimming and emoji
			// filtering. For example, "a " counts 2 and passes here, but trims to "a" (count 1)
			// and is rejected there.
			String nicknameStr = etNickName.getText().toString();
			if (TextUtils.isEmpty(nicknameStr)) {
				DialogUtil.toast(mContext, "请填写昵称");
			} else if (getCharNumber(nicknameStr) < 2
					|| getCharNumber(nicknameStr) > 30) {
				DialogUtil.toast(mContext, "昵称格式为2-30位字符");

			} else {
				boolean networkStatus = ((AppContext) getActivity()
						.getApplicationContext()).getNetworkAvailable();
				if (!networkStatus) {
					DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				} else {
					UIUtil.hideSoftInput(getActivity(), etNickName);
					toRegist();
				}
			}
		} else if (v == rivHeadPhoto) {
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				if (mUpdateUserAvatar == null) {
					mUpdateUserAvatar = new UpdateUserAvatar(mContext, this);
				}
				// The popup is anchored at the bottom of this fragment's root layout.
				mUpdateUserAvatar.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
			}
		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.capture_pic_bt) {
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				try {
					// With EXTRA_OUTPUT the camera writes the full image to this file, so the
					// result is read back from mCaptureFileUri rather than from the returned
					// intent.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mStorageFile = new File(Environment
							.getExternalStorageDirectory(), FileUtil
							.getImageName(AppContext.registName,
									FileUtil.INDEX_LARGE));
					mCaptureFileUri = Uri.fromFile(mStorageFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
					startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
					// The popup is dismissed only after the picker is launched.
					if (mUpdateUserAvatar != null
							&& mUpdateUserAvatar.isShowing())
						mUpdateUserAvatar.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.select_pic_bt) {
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				try {
					// Lets the user pick any openable image; the chosen content URI comes back in
					// data.getData().
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_LIB);
					if (mUpdateUserAvatar != null
							&& mUpdateUserAvatar.isShowing())
						mUpdateUserAvatar.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.close_update_avatar) {
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
			}
		}
	}

	private void toAreaSeclect() {
		AreaSelectFragment af = new AreaSelectFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("areaselectfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("llMain"), af);
		ft.commitAllowingStateLoss();
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so proxy
	 * callbacks posting here can touch views.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Registration succeeded: the progress dialog closes and login starts with the same
			// stored credentials.
			case REGIST_SUCESS:
				// 自动登录
				if (mdialog != null) {
					mdialog.dismiss();
				}
				toLogin();
				break;
			case LOGIN_SUCCESS:
				// Device info is uploaded only while this preference is still empty.
				String haveUploadedInfo = SpUtils.getStringToSp(getActivity(),
						"HAVE_UPLOADED_DEVICE_INFO");
				if (haveUploadedInfo.isEmpty()) {// 未曾上传
					uploadBaseInfo();
				}
				// The activity intent names a waiting Cordova callback; it receives the access
				// ticket that getUserInfo put in msg.obj.
				String key = getActivity().getIntent().getStringExtra(
						"CallbackContext");
				CallbackContext callback = DFHPlugin.retriveCallback(key);
				if (callback != null) {
					callback.success((String) msg.obj);
				}
				// The statistics event and broadcast are sent before the activity is finished.
				updateLoginStatus();
				// 登录成功之后，关闭当前界面。
				getActivity().finish();
				break;
			case REGIST_FAILED:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "注册失败 ");
				break;
			case LOGIN_FAILED:
				// Registration has already succeeded here; the user just stays on this page.
				DialogUtil.toast(mContext, "登录失败 ");
				break;
			case GET_POINT_SUCCESS:
				DialogUtil.imgtoast(mContext, "注册获得积分", (String) msg.obj);
				break;
			case ALERT_SUCCESS:
				// Posted when a points request or login fails, so the user still learns that
				// registration worked.
				DialogUtil.toast(getActivity(), "注册成功 ");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Whitespace-only input counts as empty, because onTextChanged trims before checking the
	 * length.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String nicknameStr = etNickName.getText().toString().trim();
			if (nicknameStr.length() > 0) {
				btnSave.setBackgroundResource(ResUtil.getResofR(
						mContext).getDrawable("btn_login"));
				btnSave.setClickable(true);
			} else {
				btnSave.setBackgroundResource(ResUtil.getResofR(
						mContext).getDrawable("btn_login_disable"));
				btnSave.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon follows the raw length, so it still shows for spaces only.
			etNickName.setClearIconVisible(s.length() > 0);
		}
	};

	/** 登陆 */
	public void toLogin() {
		// 调用登录接口
		String userName = AppContext.registName;
		// Hashed exactly as in toRegist, so the digest matches the one sent at registration.
		String password = SHA1.getDigestOfString(AppContext.registPsw
				.getBytes());

		UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName,
				password, "", new UserProxy.VertifyLoginCallback() {

					@Override
					public void onSuccess(final String accessTicket) {
						// 注册获取积分
						String siteid = SpUtils.getStringToSp(mContext,
								"selected_city_code");
						// The points request is not awaited; getUserInfo below runs at once beside
						// it.
						PointProxy
								.getInstance(mContext)
								.productPoint(
										"PT00000000001002",
										siteid,
										accessTicket,
										new PointProxy.DefaultRequestPointsCallback() {

											@Override
											public void onSuccess(String points) {
												mHandler.obtainMessage(
														GET_POINT_SUCCESS,
														points).sendToTarget();

											}

											@Override
											public void onFail(String rtnCode,
													String rtnMsg) {
												mHandler.sendEmptyMessage(
														ALERT_SUCCESS);
											}
										});
						getUserInfo(accessTicket);
					}

					@Override
					public void onFailed(String errorCode) {
						// Both messages are queued in this order, so "注册成功" shows before "登录失败".
						mHandler.sendEmptyMessage(ALERT_SUCCESS);
						mHandler.obtainMessage(LOGIN_FAILED).sendToTarget();
					}

				});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param accessTicket
	 */
	private final void getUserInfo(final String accessTicket) {
		// On success this requests a second point code with the same ticket and posts
		// LOGIN_SUCCESS carrying the ticket; on failure it posts LOGIN_FAILED.
		UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket,
				new UserProxy.UserOperationCallback() {

					@Override
					public void onSuccess() {
						// 登陆获取积分
						String siteid = SpUtils.getStringToSp(mContext,
								"selected_city_code");
						PointProxy
								.getInstance(mContext)
								.productPoint(
										"PT00000000001001",
										siteid,
										accessTicket,
										new PointProxy.DefaultRequestPointsCallback() {

											@Override
											public void onSuccess(String points) {
												mHandler.obtainMessage(
														GET_POINT_SUCCESS,
														points).sendToTarget();

											}

											@Override
											public void onFail(String rtnCode,
													String rtnMsg) {
												mHandler.sendEmptyMessage(
														ALERT_SUCCESS);
											}
										});

						mHandler.obtainMessage(LOGIN_SUCCESS, accessTicket).sendToTarget();
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(LOGIN_FAILED).sendToTarget();
					}

				});
	}

	/** 统计字符长度，中文字符计为2个 */
	public static int getCharNumber(String str) {
		// The pattern matches one character in the common CJK ideograph range. For example, "ab张"
		// counts 1+1+2 = 4, and an emoji made of two UTF-16 units counts 2.
		String Reg = "^[\u4e00-\u9fa5]{1}$"; // 是否为中文
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			String ch = Character.toString(str.charAt(i));
			if (ch.matches(Reg)) {
				count += 2;
			} else {
				count++;
			}
		}
		return count;
	}

	public void toRegist() {
		Log.i("Nicker", "toRegist");
		// Registration uses this trimmed, emoji-filtered nickname, not the raw field text.
		String nicknameStr = CommonUtil.filterEmoji(
				etNickName.getText().toString().trim());

		int count = getCharNumber(nicknameStr);
		if (TextUtils.isEmpty(nicknameStr)) {

			DialogUtil.toast(mContext, "请填写昵称");
		} else if (count < 2 || count > 30) {

			DialogUtil.toast(mContext, "昵称格式为2-30位字符");
		} else {
			// The dialog stays up until the handler gets REGIST_SUCESS or REGIST_FAILED.
			mdialog = DialogUtil.showProgress(getActivity(), "提交中");
			// Strength is computed from the plain password, before hashing.
			String passwordStrength = Integer.toString(CommonUtil
					.getPwdStrength(AppContext.registPsw));
			String password = SHA1.getDigestOfString(AppContext.registPsw
					.getBytes());
			String citeid = SpUtils.getStringToSp(getActivity(),
					"selected_city_code");
			// base64headphotostr is null when no avatar was picked or restored.
			UserProxy.getInstance(mContext).UserRegist(AppContext.registName,
					password, passwordStrength, AppContext.registName, citeid,
					AppContext.vcode, nicknameStr, base64headphotostr,
					new UserProxy.VertifyRegistCallback() {

						@Override
						public void onSuccess(Object response) {
							Log.i("Nicker", "onSuccess");
							mHandler.obtainMessage(REGIST_SUCESS)
									.sendToTarget();
						}

						@Override
						public void onFailed(String errorCode) {
							Log.i("Nicker", "onFailed: " + errorCode);
							mHandler.obtainMessage(REGIST_FAILED)
									.sendToTarget();
						}
					});
		}

	}

	/**
	 * 注册成功后更新登录状态。
	 */
	private void updateLoginStatus() {
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		StatisticProxy
				.getInstance()
				.onEvent(getActivity(), "m0502", cityId,
						CommonUtil.getVersion(getActivity()), "regsuccess",
						CommonUtil.getAppKey(getActivity()), "", userId);

		// Other components can listen for this action to learn that a user logged in.
		Intent intent = new Intent("user_login_success");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Null input gives null; Base64.DEFAULT also inserts line breaks into long output.
	 */
	protected String encodeBase64(byte[] input) {
		if (input == null)
			return null;
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	private void cropPicture(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From KITKAT on, the URI is converted to a file path through CommonUtil.getPath before
		// cropping.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 转换为文件路径
			String url = CommonUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");// 发送裁剪信号
		// The crop is a square scaled to 320×320, and return-data puts the bitmap in the result
		// extras under "data".
		intent.putExtra("outputX", 320);// 设置裁剪图片宽
		intent.putExtra("outputY", 320);// 设置裁剪图片高
		intent.putExtra("aspectX", 1);// 设置X方向的比例
		intent.putExtra("aspectY", 1);// 设置Y方向的比例
		intent.putExtra("scale", true);// 设置是否缩放
		intent.putExtra("return-data", true);// 设置是否返回数据

		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the current avatar is kept.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				try {
					// The camera result is found through the URI saved before the camera started.
					cropPicture(mCaptureFileUri);
				} catch (Exception e) {
				}
				break;
			case REQUEST_CODE_CHOOSE_LIB:
				// 从相册中选择
				try {
					if (data != null) {
						cropPicture(data.getData());
					}
				} catch (Exception e) {
				}
				break;
			case REQUEST_CODE_CROP:
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						if (pd == null) {
							pd = new ProgressDialog(mContext);
							pd.setCanceledOnTouchOutside(false);
						}
						pd.setContentView(ResUtil.getResofR(mContext)
								.getLayout("progress"));
						// The cropped bitmap is JPEG-encoded at quality 75, shown, mirrored to
						// LoginActivity and stored as base64 for toRegist.
						mUpdateAvatar = extras.getParcelable("data");
						// 图片编码
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75, stream);

						rivHeadPhoto.setImageBitmap(mUpdateAvatar);
						if (mUpdateAvatar != null) {
							((LoginActivity) getActivity())
									.setmRegistAvatar(mUpdateAvatar);
						}
						base64headphotostr = encodeBase64(stream.toByteArray());
					}
				} catch (Exception e) {

				}
				break;
			}
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open avatar popup and consumes the key; otherwise it returns false.
		if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
			mUpdateUserAvatar.dismiss();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getUmsAgentPageName() {
		// The page name reported with the page view in onResume.
		return "注册_完善信息";
	};

	private void uploadBaseInfo() {
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}
		// The push alias is set to the active user's id, or to an empty string when no account
		// exists.
		JpushUtils.getInstance(mContext.getApplicationContext()).setAlias(
				userId);
		String devicecode = CommonUtil.getDeviceID(mContext);
		String systemversion = CommonUtil.getSdkVersion(getActivity());
		WifiManager wifiManager = (WifiManager) getActivity()
				.getSystemService(Context.WIFI_SERVICE);
		// The upload sends the device id, SDK version, Wi-Fi MAC and the literal "1" with the user
		// id.
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		UserProxy.getInstance(getActivity()).uploadDeviceData(userId,
				devicecode, "1", mac, systemversion);
		
	}

}
