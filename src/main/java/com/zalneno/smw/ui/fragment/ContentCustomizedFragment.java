package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;

import com.zalneno.smw.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ContentCustomizedFragment extends BaseFragment {

	private static final List<ContentCustomeChangedListener> sListeners = new ArrayList<ContentCustomeChangedListener>();

	public static List<ChannelItem> getChannelList(Context context, boolean isNews) {
		return new ArrayList<ChannelItem>();
	}

	public static void saveChoosen(List<ChannelItem> choosen, boolean isNews, Context context) {

	}

	public static void addSelf(Context context, List<ChannelItem> list) {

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
