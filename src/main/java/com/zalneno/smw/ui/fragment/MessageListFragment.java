/*
 * Shows one peer's message thread in a ListView, loading it from AccountsDbAdapter PAGE_SIZE rows
 * at a time. findView clears the list, loads the first page, marks the thread read in the database
 * and broadcasts UPDATE_UNREAD_COUNT. After that, the scroll listener calls loadMore each time the
 * last row comes into view while mHasMore is set. Subclasses supply the peer and the title. The
 * adapter reads mMessages directly, and the UNREAD_COUNT argument decides which leading rows keep
 * the new-message dot.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one thread, newest first, a page at a time as the list is scrolled to its end.
 * Opening the list marks the thread read (the unread badge follows); the "UNREAD_COUNT" newest rows
 * keep a dot as new ones.
 */
public abstract class MessageListFragment extends BaseFragment {

	/**
	 * Rows fetched per query; a page shorter than this is taken as the end of the thread.
	 */
	private static final int PAGE_SIZE = 20;

	private View root;
	private ListView lv_message;
	/**
	 * Shared by loadMore and the adapter; its size is also the offset of the next page query.
	 */
	private List<MessageModel> mMessages = new ArrayList<MessageModel>();
	private MessageAdapter mAdapter = new MessageAdapter();
	private int mUnreadCount;
	/**
	 * Cleared once a short page arrives, so reaching the end of the list stops querying.
	 */
	private boolean mHasMore = true;
	private String mPeer;

	/** The peer whose thread the list shows. */
	protected abstract String getPeer();

	/** The list's title. */
	protected abstract String getListTitle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_list_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		((TextView) root.findViewById(res.getId("tv_list_title"))).setText(getListTitle());
		lv_message = (ListView) root.findViewById(res.getId("lv_message"));
		lv_message.setAdapter(mAdapter);

		// Taken from the arguments rather than from the database, which setThreadRead marks read a
		// few lines below; with no arguments no row gets a dot.
		mUnreadCount = getArguments() == null ? 0 : getArguments().getInt("UNREAD_COUNT");
		mPeer = getPeer();
		// Cleared so that a rebuilt view starts again at offset 0 instead of appending after rows
		// kept from the previous view.
		mMessages.clear();
		loadMore();
		// The thread is marked read first and the broadcast sent after, so a listener that
		// recounts unread messages sees the updated database.
		AccountsDbAdapter.getInstance(mContext).setThreadRead(mPeer);
		mContext.sendBroadcast(new Intent(MainActivity.UPDATE_UNREAD_COUNT));
	}

	@Override
	protected void setListener() {
		root.findViewById(ResUtil.getResofR(mContext).getId("iv_msg_back")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popBack();
					}
				});
		lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is visible; totalItemCount > 0 skips the empty list,
				// which the first loadMore already handled. Example: with 20 rows, first visible
				// 14 and 6 visible, 14 + 6 >= 20 fetches from offset 20.
				if (mHasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
	}

	private void loadMore() {
		List<MessageModel> page = AccountsDbAdapter.getInstance(mContext).getMessages(mPeer, mMessages.size(),
				PAGE_SIZE);
		// A full page means more may exist. E.g. pages of 20, 20 and 7 stop after the third query,
		// while a thread of exactly 40 takes one more query that returns nothing.
		mHasMore = page.size() == PAGE_SIZE;
		mMessages.addAll(page);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return getListTitle();
	}

	private class MessageAdapter extends BaseAdapter {

		private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public MessageModel getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResUtil res = ResUtil.getResofR(mContext);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(res.getLayout("message_list_item"), parent, false);
			}
			MessageModel msg = getItem(position);
			((TextView) convertView.findViewById(res.getId("tv_msg_title"))).setText(msg.getTitle());
			((TextView) convertView.findViewById(res.getId("tv_msg_content"))).setText(msg.getContent());
			((TextView) convertView.findViewById(res.getId("tv_msg_time"))).setText(
					mFormat.format(new Date(msg.getCreateTime())));
			// Rows are newest first, so positions below mUnreadCount are the new ones; e.g. with 3
			// unread, rows 0 to 2 show the dot. Other rows are set to GONE because convertView may
			// be a recycled row that had the dot.
			convertView.findViewById(res.getId("v_msg_new")).setVisibility(
					position < mUnreadCount ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
