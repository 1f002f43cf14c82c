/*
 * Lists cities from a content-provider query and groups the rows into alphabetical sections taken
 * from the first letter of the city_name_key column, showing a header on the first row of each
 * section. configureLoader points a CursorLoader at the city table. When the loader delivers,
 * swapCursor rebuilds the section indexer, posts a status message to the list item handler and
 * hands the cursor to the base adapter. bindView then reads the position-to-section mapping from
 * that indexer, and getCityListModel copies one row into a model object.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalneno.smw.db.dbtable.DBTableCityList;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.CityListItemView;
import com.zalneno.smw.ui.widget.NewSectionIndexer;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends IndexerCursorAdapter {
	
	// 查询字段
	protected static final String[] PROJECTION_CITYS = new String[] {
		"_id",
		"city_code",
		"city_name",
		"city_name_key",
		"service_tel",
		"level"
	};

	private ArrayList<CityListModel> mCityList;

	private UserProxy mUserProxy;
	private Context mContext;

	private CityListDbAdapter mCityListDbAdapter;
	private boolean mCombiningNewMessage = true;

	/**
	 * Gets status codes 8 or 9 from swapCursor and is passed to every item view in bindView; while
	 * it is null no message is sent.
	 */
	private Handler mListItemHandler;

	/**
	 * Handler built with the default constructor, so it is bound to the looper of the thread that
	 * creates the adapter.
	 */
	private RefreshHandler mHandler = new RefreshHandler();

	public CityListAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		// createSectionIndexer returns null for a null or empty cursor and leaves a non-empty one
		// positioned after its last row.
		setSectionIndexer(createSectionIndexer(cursor));
		mContext = context;
		mCityListDbAdapter = CityListDbAdapter.getInstance(context);
		mUserProxy = UserProxy.getInstance(context);
	}

	/**
	 * A message whose what is REFRESH_VIEW (0) makes every visible row bind again; other codes are
	 * ignored.
	 */
	private class RefreshHandler extends Handler {
		public static final int REFRESH_VIEW = 0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH_VIEW) {
				notifyDataSetChanged();
			}
		}
	}


	@Override
	protected void setPinnedHeaderTitle(View header,String title) {
		((TextView) header.findViewById(ResUtil.getResofR(mContext).getId("city_list_header_text"))).setText(title);

	}


	public void setCombiningNewMessage(boolean enabled) {
		mCombiningNewMessage = enabled;
	}


	public boolean isCombiningNewMessage() {
		return mCombiningNewMessage;
	}

	public void setListItemHandler(Handler listItemHandler) {
		mListItemHandler = listItemHandler;	
	}


	/**
	 * The "list" segment is appended to the table URI, and the projection supplies the column
	 * names that bindView and getCityListModel look up by name.
	 */
	public void configureLoader(CursorLoader loader) {
		loader.setUri(Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS,
				"list"));
		loader.setProjection(PROJECTION_CITYS);

	}
	/**
	 * Both non-null branches pass the cursor to the base adapter; the row count only decides which
	 * code is posted and whether the indexer is rebuilt, so an empty cursor keeps the previous
	 * sections. The value returned is whatever the base adapter returns for the replaced cursor.
	 */
	@Override
	public Cursor swapCursor(final Cursor newCursor) {
		Cursor cursor = null;
		if(newCursor != null){
			if(newCursor.getCount() > 0) {
				// The indexer is replaced before super.swapCursor, so the rebind it triggers
				// already sees the new sections.
				setSectionIndexer(createSectionIndexer(newCursor));
				if (mListItemHandler != null) {
					// 8: 加载完成且有数据
					Message msg = Message.obtain(mListItemHandler, 8);
					msg.sendToTarget();
				}
				cursor = super.swapCursor(newCursor);
			}else {
				if (mListItemHandler != null) {
					// 9: 加载完成但无数据
					Message msg = Message.obtain(mListItemHandler, 9);
					msg.sendToTarget();
				}
				cursor = super.swapCursor(newCursor);
			}
		}else{
			// The loader was reset: the old cursor is let go before the loader closes it.
			cursor = super.swapCursor(null);
		}
		return cursor;  
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The cast requires the root of the city_list_item layout to be a CityListItemView.
		return (CityListItemView)LayoutInflater.from(context).inflate(ResUtil.getResofR(mContext).getLayout("city_list_item"), parent,false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CityListItemView cityListItemView = (CityListItemView) view;
		final int position = cursor.getPosition();
		final int section = getSectionForPosition(position);
		// A row shows the header only when it is the position the indexer reports for its own
		// section, so each section gets one header.
		if (getPositionForSection(section) == position) {
			cityListItemView.showHeader((CharSequence) getSections()[section]);
		} else {
			cityListItemView.hideHeader();
		}
		final int citycode = cursor.getInt(cursor.getColumnIndex("city_code"));

		cityListItemView.setListItemHandler(mListItemHandler);
		cityListItemView.setPosition(position);
		cityListItemView.setCityCode(citycode);
		cityListItemView.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));

	}
	/**
	 * Moves the adapter's shared cursor to the position. This needs a cursor to be set and the
	 * position to be within its rows.
	 */
	public CityListModel getCityListModel(int position){  
		Cursor cursor = getCursor();  
		cursor.moveToPosition(position);  
		CityListModel citymodel = new CityListModel();  
		citymodel.setCityName(cursor.getString(cursor  
				.getColumnIndex("city_name")));
		citymodel.setCityCode(cursor.getString(cursor  
				.getColumnIndex("city_code")));
		citymodel.setLevel(cursor.getInt(cursor  
				.getColumnIndex("level")));
		citymodel.setServiceTel(cursor.getString(cursor  
				.getColumnIndex("service_tel")));
		return citymodel;  
	}

	/**
	 * Sections appear in the order they are first met, so the cursor has to be sorted by
	 * city_name_key for each section to be one run of rows. Example: keys "anshan", "beijing", "",
	 * "1x" give sections [A, B, #] with counts [1, 1, 2].
	 */
	protected SectionIndexer createSectionIndexer(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		List<String> sectionslist = new ArrayList<String>();
		HashMap<String,Integer> sectionsMap = new HashMap<String,Integer>();
		while(!cursor.isAfterLast()){
			String sortKey = cursor.getString(cursor.getColumnIndex("city_name_key"));
			if (TextUtils.isEmpty(sortKey)) {
				sortKey = "#";
			}
			
			// An empty key has already become "#"; any first character outside A to Z after
			// upper-casing, such as a digit, goes to "#", so there are at most 27 sections.
			char firstChar = sortKey.toUpperCase().charAt(0);
			String headerString = Character.toString(firstChar);
			if (firstChar >= 'A' && firstChar <= 'Z') {
				increaseAlphabetCount(sectionsMap,headerString);
				addSection(sectionslist,headerString);
			}else{
				increaseAlphabetCount(sectionsMap,"#");
				addSection(sectionslist,"#");
			}
			cursor.moveToNext();
		}
		String[] sections = sectionslist.toArray(new String[sectionslist.size()]);

		int[] counts = new int[sections.length];  
		for (int i = 0; i < sections.length; i++) {  
			Integer count = sectionsMap.get(sections[i]);
			if (count != null) {
				counts[i] = count;
			}
		}
		return new NewSectionIndexer(sections, counts);  
	}

	private void addSection(List<String> sectionslist,String headerString) {
		if (!sectionslist.contains(headerString)) {
			sectionslist.add(headerString);
		}
	}
	private void increaseAlphabetCount(HashMap<String,Integer> sections,String alphabetString){
		if (sections.containsKey(alphabetString)) {
			int count = sections.get(alphabetString).intValue();
			sections.put(alphabetString, count + 1);
		}else{
			sections.put(alphabetString, 1);
		}
	}
}
