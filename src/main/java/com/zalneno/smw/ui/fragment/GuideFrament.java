/*
 * Shows the first-run guide as a ViewPager of full-screen images from GuideResource. The start
 * button is shown only while the last page is selected. ViewPager does not call onPageSelected for
 * the initial page, so before any swipe the button's visibility comes from the layout. Tapping the
 * button stores the finished flag and sends GUIDE_FINISH to the handler set through setHandler.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.ui.widget.GuideResource;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

/**
 * The first-run guide: its pages side by side; the last one has the button that ends the guide,
 * which saves "guideisfinish" and sends SplashActivity.GUIDE_FINISH to the handler given.
 */
public class GuideFrament extends BaseFragment implements View.OnClickListener {

	private Handler mHandler;
	private ViewPager mViewPager;
	private Button mStartButton;

	/**
	 * Must be set before the start button is tapped, since onClick sends to mHandler without
	 * checking it.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("guide_fragment"), container, false);
	}

	@Override
	protected void findView() {
		mViewPager = (ViewPager) getView().findViewById(ResUtil.getResofR(mContext).getId("guide_viewpager"));
		mStartButton = (Button) getView().findViewById(ResUtil.getResofR(mContext).getId("guide_start_btn"));
		mStartButton.setText("立即体验");
		mViewPager.setAdapter(new GuidePagerAdapter(GuideResource.getPages(mContext)));
	}

	@Override
	protected void setListener() {
		mStartButton.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 4 pages, only position 3 shows the button.
				boolean last = position == mViewPager.getAdapter().getCount() - 1;
				mStartButton.setVisibility(last ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The flag is written before the message is sent, so it is already stored when the
		// receiver handles GUIDE_FINISH.
		SpUtils.putValueToSp(mContext, SplashActivity.GUIDE_IS_FINISH, true);
		mHandler.sendEmptyMessage(SplashActivity.GUIDE_FINISH);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/**
	 * Each page is a bare ImageView, and that view also serves as the page key.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		private final List<Drawable> mPages;

		GuidePagerAdapter(List<Drawable> pages) {
			mPages = pages;
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so the key and the view are compared by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(mContext);
			// FIT_XY stretches the drawable to fill the page, ignoring its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageDrawable(mPages.get(position));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view once ViewPager no longer needs it; a new one is built if the
			// page is needed again.
			container.removeView((View) object);
		}
	}
}
