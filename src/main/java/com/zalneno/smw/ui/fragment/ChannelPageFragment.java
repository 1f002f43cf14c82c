package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a channel list screen (VoiceInfoListFragment, QuestionInfoListFragment): the rows of
 * the channel at its position in the screen's channel list, a page of PAGE_SIZE at a time, a page
 * more when the list is scrolled to its end.
 */
public abstract class ChannelPageFragment<T> extends BaseFragment {

	protected static final int PAGE_SIZE = 10;

	private final String mPlaceholder;
	private final int mFirstPage;

	private View mContentView;
	private ListView mListView;
	private TextView mEmptyView;
	private final List<T> mItems = new ArrayList<T>();
	private RowAdapter mAdapter;
	private Handler mHandler = new Handler();
	protected DisplayImageOptions options;

	private String mChannel;
	/** Counts the loads started afresh; a reply of an earlier one is dropped. */
	private int mGeneration;
	private int mNextPage;
	private boolean mLoading;
	private boolean mHasMore;

	/**
	 * @param placeholder the drawable of the rows' images until they are there
	 * @param firstPage   the number of the channel's first page
	 */
	protected ChannelPageFragment(String placeholder, int firstPage) {
		mPlaceholder = placeholder;
		mFirstPage = firstPage;
	}

	/** The fragment, for the channel at that position of the screen's channel list. */
	protected static <F extends ChannelPageFragment<?>> F atPosition(F fragment, int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/** The channel at that position of the screen's channel list now, or null. */
	protected abstract String channelAt(int position);

	/** Requests a page of the channel; the reply goes to post(generation, page). */
	protected abstract void requestPage(String channel, int pageNo, int generation);

	protected abstract View getRowView(T item, View convertView, ViewGroup parent);

	protected abstract void onRowClick(T item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_info_list_fragment"), container, false);
		return mContentView;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		mListView = (ListView) mContentView.findViewById(res.getId("lv_voice_info"));
		mEmptyView = (TextView) mContentView.findViewById(res.getId("tv_voice_info_empty"));
		options = UIUtil.imageOptions(mContext, mPlaceholder);
		mAdapter = new RowAdapter();
		mListView.setAdapter(mAdapter);
		reload();
	}

	/** Starts again from the first page of the channel now at this page's position (the list may have been reordered since). */
	protected void reload() {
		mChannel = channelAt(getArguments().getInt("position"));
		mGeneration++;
		mItems.clear();
		mAdapter.notifyDataSetChanged();
		mNextPage = mFirstPage;
		mHasMore = mChannel != null;
		mLoading = false;
		requestNextPage();
	}

	private void requestNextPage() {
		if (mLoading || !mHasMore) {
			return;
		}
		mLoading = true;
		requestPage(mChannel, mNextPage, mGeneration);
	}

	/** Hands a page (null: the request failed) to the main thread, unless the list has loaded afresh since. */
	protected void post(final int generation, final List<T> page) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation == mGeneration) {
					showPage(page);
				}
			}
		});
	}

	/** Adds a page of rows (null: the request failed, the next scroll to the end tries again). */
	private void showPage(List<T> page) {
		mLoading = false;
		if (page != null) {
			mItems.addAll(page);
			mNextPage++;
			mHasMore = page.size() == PAGE_SIZE;
			mAdapter.notifyDataSetChanged();
		}
		mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(mItems.get(position));
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					requestNextPage();
				}
			}
		});
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getRowView(mItems.get(position), convertView, parent);
		}
	}
}
