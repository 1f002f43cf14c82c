package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentCustomizedFragment extends BaseFragment {

	private static final List<ContentCustomeChangedListener> sListeners = new ArrayList<ContentCustomeChangedListener>();

	/** Channel id of "我的提问", the logged-in user's own questions. */
	private static final String SELF_CHANNEL_ID = "999999";

	/** The saved channels are kept per city, news and questions apart. */
	private static String getChannelKey(Context context, boolean isNews) {
		return (isNews ? "news_channel_list_" : "question_channel_list_")
				+ SpUtils.getStringToSp(context, "selected_city_code");
	}

	/**
	 * The channels saved for the selected city, empty when none are saved; a saved question list
	 * gets "我的提问" in front for a logged-in user.
	 */
	public static List<ChannelItem> getChannelList(Context context, boolean isNews) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		String json = SpUtils.getStringToSp(context, getChannelKey(context, isNews));
		if (!json.isEmpty()) {
			List<ChannelItem> saved = new Gson().fromJson(json, new TypeToken<List<ChannelItem>>(){}.getType());
			if (saved != null) {
				list.addAll(saved);
				if (!isNews) {
					addSelf(context, list);
				}
			}
		}
		return list;
	}

	/**
	 * Saves the chosen channels of the selected city; "我的提问" is not saved, since it depends on
	 * who is logged in.
	 */
	public static void saveChoosen(List<ChannelItem> choosen, boolean isNews, Context context) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (ChannelItem item : choosen) {
			if (!SELF_CHANNEL_ID.equals(item.channelId)) {
				list.add(item);
			}
		}
		SpUtils.putValueToSp(context, getChannelKey(context, isNews), new Gson().toJson(list));
	}

	/**
	 * Puts the "我的提问" channel first in the list when a user is logged in and it is not there yet.
	 */
	public static void addSelf(Context context, List<ChannelItem> list) {
		if (AccountsDbAdapter.getInstance(context).getActiveAccount() == null) {
			return;
		}
		for (ChannelItem item : list) {
			if (SELF_CHANNEL_ID.equals(item.channelId)) {
				return;
			}
		}
		ChannelItem self = new ChannelItem();
		self.channelId = SELF_CHANNEL_ID;
		self.channelName = "我的提问";
		self.channelTitle = "我的提问";
		self.order = "0";
		self.selected = 1;
		list.add(0, self);
	}

	public static void registerContentCustomeChangedListener(ContentCustomeChangedListener listener) {
		if (!sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	public static void removeContentCustomeChangedListener(ContentCustomeChangedListener listener) {
		sListeners.remove(listener);
	}

	public interface ContentCustomeChangedListener {
		void onContentCustomeChanged(List<ChannelItem> oldList, List<ChannelItem> choosen, boolean isNews);
	}

	private View mContentView;
	private LinearLayout llChosen;
	private LinearLayout llOthers;
	private boolean isNews;
	/** The channels as they were when the screen opened; the listeners get them as the old list. */
	private List<ChannelItem> mOldList;
	private final List<ChannelItem> mChosen = new ArrayList<ChannelItem>();
	private final List<ChannelItem> mOthers = new ArrayList<ChannelItem>();
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isNews = getArguments() != null && getArguments().getBoolean("__NEWS_");
		mContentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("content_customized_fragment"), container, false);
		return mContentView;
	}

	/**
	 * The chosen channels first (their order is the tabs' order), then the city's other channels
	 * once the server has listed them all. "我的提问" is not offered: it is always first for a
	 * logged-in user.
	 */
	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		((TextView) mContentView.findViewById(res.getId("tv_custom_title"))).setText(isNews ? "资讯栏目定制" : "问答栏目定制");
		llChosen = (LinearLayout) mContentView.findViewById(res.getId("ll_custom_chosen"));
		llOthers = (LinearLayout) mContentView.findViewById(res.getId("ll_custom_others"));

		mOldList = getChannelList(mContext, isNews);
		mChosen.clear();
		for (ChannelItem item : mOldList) {
			if (!SELF_CHANNEL_ID.equals(item.channelId)) {
				mChosen.add(item);
			}
		}
		mOthers.clear();
		showChannels();
		requestAllChannels();
	}

	private void requestAllChannels() {
		String userId = null;
		UserModel user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if (user != null) {
			userId = user.getmUserid();
		}
		String deviceId = CommonUtil.getDeviceID(mContext);
		String areaId = SpUtils.getStringToSp(mContext, "selected_city_code");
		BaseProxy.DefaultRequestCallback cb = new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String json) {
				if (json.length() == 0) {
					return;
				}
				final ChannelItemResponse resp = new Gson().fromJson("{\"body\":" + json + "}", ChannelItemResponse.class);
				if (resp.body == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mOthers.clear();
						for (ChannelItem item : resp.body) {
							if (!mChosen.contains(item)) {
								mOthers.add(item);
							}
						}
						showChannels();
					}
				});
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
			}
		};
		if (isNews) {
			VoiceProxy.getInstance(mContext).getChannelInfo(userId, deviceId, areaId, "dfhydd", areaId + "_myvoice", cb);
		} else {
			VoiceProxy.getInstance(mContext).getQuestionChannelInfo(userId, deviceId, areaId, cb);
		}
	}

	/** A chosen row is removed by a tap and moved up by its arrow; another row is added by a tap. */
	private void showChannels() {
		llChosen.removeAllViews();
		for (int i = 0; i < mChosen.size(); i++) {
			final int position = i;
			View row = channelRow(llChosen, mChosen.get(i), 0xff1eb8b7);
			View up = row.findViewById(ResUtil.getResofR(mContext).getId("btn_custom_up"));
			up.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
			up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChosen.add(position - 1, mChosen.remove(position));
					showChannels();
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOthers.add(0, mChosen.remove(position));
					showChannels();
				}
			});
		}
		llOthers.removeAllViews();
		for (int i = 0; i < mOthers.size(); i++) {
			final int position = i;
			View row = channelRow(llOthers, mOthers.get(i), 0xff333333);
			row.findViewById(ResUtil.getResofR(mContext).getId("btn_custom_up")).setVisibility(View.GONE);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChosen.add(mOthers.remove(position));
					showChannels();
				}
			});
		}
	}

	private View channelRow(LinearLayout parent, ChannelItem item, int color) {
		ResUtil res = ResUtil.getResofR(mContext);
		View row = LayoutInflater.from(mContext).inflate(res.getLayout("content_customized_item"), parent, false);
		TextView title = (TextView) row.findViewById(res.getId("tv_custom_channel"));
		title.setText(item.channelTitle);
		title.setTextColor(color);
		parent.addView(row);
		return row;
	}

	@Override
	protected void setListener() {
		ResUtil res = ResUtil.getResofR(mContext);
		mContentView.findViewById(res.getId("btn_custom_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mContentView.findViewById(res.getId("btn_custom_save")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Stores the chosen channels, tells the listeners and returns RESULT_OK. */
	private void save() {
		saveChoosen(mChosen, isNews, mContext);
		List<ChannelItem> choosen = getChannelList(mContext, isNews);
		for (ContentCustomeChangedListener listener : new ArrayList<ContentCustomeChangedListener>(sListeners)) {
			listener.onContentCustomeChanged(mOldList, choosen, isNews);
		}
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
