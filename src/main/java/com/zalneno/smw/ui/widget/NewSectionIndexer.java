package com.zalneno.smw.ui.widget;

import android.widget.SectionIndexer;

/**
 * Section i starts at the sum of counts[0..i-1]. For example sections [B, C] with counts [2, 1]
 * start at positions 0 and 2; positions 0-1 are in B and 2 in C. Positions and sections out of
 * range give -1.
 */
public class NewSectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;

	public NewSectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		for (int i = mPositions.length - 1; i >= 0; i--) {
			if (mPositions[i] <= position) {
				return i;
			}
		}
		return -1;
	}
}
