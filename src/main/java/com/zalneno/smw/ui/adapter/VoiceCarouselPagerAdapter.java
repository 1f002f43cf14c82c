package com.zalneno.smw.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;

import java.util.List;

/**
 * Carousel pages: n elements give n + 2 pages, page 0 showing the last element and page n + 1 the
 * first; page i (1..n) shows element i - 1.
 */
public class VoiceCarouselPagerAdapter extends PagerAdapter {

	private Fragment mFragment;
	private List<ArticleBasicVo> mElements;

	public VoiceCarouselPagerAdapter(Fragment fragment) {
		mFragment = fragment;
	}

	public void setElements(List<ArticleBasicVo> elements) {
		mElements = elements;
	}

	public Object getElement(int position) {
		int size = mElements == null ? 0 : mElements.size();
		if (size == 0) {
			return null;
		}
		return mElements.get((position - 1 + size) % size);
	}

	@Override
	public int getCount() {
		int size = mElements == null ? 0 : mElements.size();
		return size == 0 ? 0 : size + 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
