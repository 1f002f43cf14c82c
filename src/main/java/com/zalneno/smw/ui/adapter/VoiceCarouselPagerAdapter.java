package com.zalneno.smw.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Carousel pages: n elements give n + 2 pages, page 0 showing the last element and page n + 1 the
 * first; page i (1..n) shows element i - 1. Each page shows its article's first image; a tap opens
 * the article through the fragment.
 */
public class VoiceCarouselPagerAdapter extends PagerAdapter {

	private MyVoiceFragment mFragment;
	private List<ArticleBasicVo> mElements;
	private DisplayImageOptions mOptions;

	public VoiceCarouselPagerAdapter(MyVoiceFragment fragment) {
		mFragment = fragment;
		mOptions = UIUtil.imageOptions(fragment.getActivity(), "com_loading_new_110");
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

	/**
	 * The elements are replaced in place when the city changes, so every page is built again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ArticleBasicVo article = (ArticleBasicVo) getElement(position);
		ImageView view = new ImageView(container.getContext());
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String imageUrl = article.getImgUrl();
		ImageLoader.getInstance().displayImage(imageUrl == null ? null : imageUrl.split(",")[0], view, mOptions);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.gotoArticleDetail(article);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
