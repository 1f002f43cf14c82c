package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 我：城市天气；未登录时是登录按钮，登录后是昵称、头像、未读消息数和退出登录 */
public class MyHomePageFragment extends BaseFragment implements View.OnClickListener {

	public static final boolean USE_WEATHER_NAME = false;

	private static final int SHOW_WEATHER = 1;

	private View root;
	private TextView tvWeather;
	private CircleImageView ivAvatar;
	private View btnToLogin;
	private TextView tvNickname;
	private TextView tvUnread;
	private View btnLogout;
	private int mUnreadCount;

	/** 头像地址后面加的缓存标记，上传新头像后改变 */
	public static String getTag(Context context) {
		String tag = SpUtils.getStringToSp(context, "AVATAR_TAG");
		return tag.isEmpty() ? "" : "?tag=" + tag;
	}

	public static int getWeatherIcon(String weather) {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"my_homepage_fragment"), container, false);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserModel();
	}

	public void setUnreadNotice(int count) {
		mUnreadCount = count;
		if (tvUnread != null) {
			tvUnread.setText("未读消息：" + count);
		}
	}

	public void setLoginStatus(boolean isLogin) {
		if (isLogin) {
			refreshUserModel();
		} else {
			showUser(null);
		}
	}

	/** 按当前登录的用户刷新 */
	public void refreshUserModel() {
		if (tvNickname != null) {
			showUser(AccountsDbAdapter.getInstance(mContext).getActiveAccount());
		}
	}

	private void showUser(UserModel user) {
		if (tvNickname == null) {
			return;
		}
		int userVisibility = user == null ? View.GONE : View.VISIBLE;
		btnToLogin.setVisibility(user == null ? View.VISIBLE : View.GONE);
		tvNickname.setVisibility(userVisibility);
		tvUnread.setVisibility(userVisibility);
		btnLogout.setVisibility(userVisibility);
		if (user == null) {
			ivAvatar.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"icon_default_head"));
		} else {
			tvNickname.setText(user.getmNickname());
			setUnreadNotice(mUnreadCount);
			ImageLoader.getInstance().displayImage(
					ServerConfig.getAvatarUrl() + user.getmUserid() + ".jpg"
							+ getTag(mContext), ivAvatar);
		}
	}

	/** 查询城市的天气并显示 */
	public void queryWeatherInfo(String cityCode) {
		PublicServiceProxy.getInstance(mContext).getWeatherInfo(cityCode,
				new PublicServiceProxy.GetWeatherInfoCallback() {

					@Override
					public void onSuccess(Object result) {
						mHandler.obtainMessage(SHOW_WEATHER, result)
								.sendToTarget();
					}

					@Override
					public void onFailed(String rtnCode) {

					}
				});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_WEATHER:
				try {
					JSONObject weather = new JSONObject((String) msg.obj);
					tvWeather.setText(weather.optString("weather") + " "
							+ weather.optString("temperature") + "℃");
				} catch (JSONException e) {
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		tvWeather = (TextView) root.findViewById(res.getId("tvWeather"));
		ivAvatar = (CircleImageView) root.findViewById(res.getId("ivAvatar"));
		btnToLogin = root.findViewById(res.getId("btnToLogin"));
		tvNickname = (TextView) root.findViewById(res.getId("tvNickname"));
		tvUnread = (TextView) root.findViewById(res.getId("tvUnread"));
		btnLogout = root.findViewById(res.getId("btnLogout"));
		refreshUserModel();
		queryWeatherInfo(SpUtils.getStringToSp(mContext, "selected_city_code"));
	}

	@Override
	protected void setListener() {
		btnToLogin.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnToLogin) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else if (v == btnLogout) {
			MainActivity activity = (MainActivity) getActivity();
			activity.logoutAccount();
			activity.deactiveAccount();
			activity.refreshSelfFragmentData(false);
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "我";
	}
}
