package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * Answers the SectionIndexer calls from the indexer set by setSectionIndexer. With no indexer
 * (null), there are no sections and both lookups return -1.
 */
public abstract class IndexerCursorAdapter extends CursorAdapter implements SectionIndexer {

	private SectionIndexer mIndexer;

	public IndexerCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	public void setSectionIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}

	protected abstract void setPinnedHeaderTitle(View header, String title);

	/**
	 * The header pinned over the list shows the section of the first visible row; it is hidden
	 * when that row is in no section (no rows).
	 */
	public void configurePinnedHeader(View header, int firstVisiblePosition) {
		int section = getSectionForPosition(firstVisiblePosition);
		if (section < 0) {
			header.setVisibility(View.GONE);
		} else {
			setPinnedHeaderTitle(header, (String) getSections()[section]);
			header.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Object[] getSections() {
		if (mIndexer == null) {
			return new String[0];
		}
		return mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		if (mIndexer == null) {
			return -1;
		}
		return mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mIndexer == null) {
			return -1;
		}
		return mIndexer.getSectionForPosition(position);
	}
}
