/*
 * Lists the cities through a CursorLoader and reports the chosen one to a handler supplied by the
 * caller. findView builds the adapter with no cursor and starts loader 0. onCreateLoader hands the
 * bare loader to the adapter to configure, and onLoadFinished swaps the resulting cursor in. The
 * adapter reports whether any cities exist through mListHandler, which toggles the empty text.
 * Scrolling keeps the pinned header in step with the first visible row, and a click stores the
 * city and then leaves the screen.
 */
package com.zalneno.smw.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.ui.adapter.CityListAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * The cities of the local table, sorted and grouped by the first letter of their pinyin, with the
 * current group's letter pinned over the list. Picking a city saves it as the selected city and
 * sends CITY_SELECTED (28) to the handler given, then leaves the list.
 */
public class CityListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final int CITY_SELECTED = 28;

	private Handler mHandler;
	private ListView mListView;
	private View mPinnedHeader;
	private TextView mEmptyView;
	private CityListAdapter mAdapter;

	/** What the adapter says once the cities are loaded: 8 there are some, 9 there are none. */
	private Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 9 shows the empty text; 8, or any other value, hides it.
			mEmptyView.setVisibility(msg.what == 9 ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * Must be called before any city is clicked, since onItemClick sends CITY_SELECTED to mHandler
	 * without checking it.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("city_list_fragment"), container, false);
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		((TextView) getView().findViewById(res.getId("city_list_title"))).setText("选择城市");
		mListView = (ListView) getView().findViewById(res.getId("city_list"));
		mPinnedHeader = getView().findViewById(res.getId("city_list_pinned_header"));
		mEmptyView = (TextView) getView().findViewById(res.getId("city_list_empty"));
		mEmptyView.setText("暂无城市");
		// The adapter starts with no cursor, so the list stays blank until onLoadFinished swaps
		// one in.
		mAdapter = new CityListAdapter(mContext, null);
		mAdapter.setListItemHandler(mListHandler);
		mListView.setAdapter(mAdapter);
		// If loader 0 already exists, initLoader reuses it and redelivers its last cursor instead
		// of querying again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityListModel city = mAdapter.getCityListModel(position);
				// Other screens read "selected_city_code" to scope their channel lists and service
				// requests to this city.
				SpUtils.putValueToSp(mContext, "selected_city_code", city.getCityCode());
				SpUtils.putValueToSp(mContext, "selected_city_name", city.getCityName());
				// sendToTarget queues the message, so the receiver handles it after this click
				// returns and after popBack has been requested.
				mHandler.obtainMessage(CITY_SELECTED).sendToTarget();
				popBack();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With no rows, -1 is passed instead of firstVisibleItem, which is 0 even when the
				// list is empty.
				mAdapter.configurePinnedHeader(mPinnedHeader, totalItemCount == 0 ? -1 : firstVisibleItem);
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(mContext);
		// This fragment supplies only the context; the adapter sets what the loader queries.
		mAdapter.configureLoader(loader);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The loader owns the cursor, so it is handed to the adapter here rather than closed.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor it delivered.
		mAdapter.swapCursor(null);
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
