package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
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

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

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
