/*
 * Builds ViewPager pages for a list of ads. instantiateItem creates an ImageView for a page, adds
 * it to the container and returns the view itself as the page key, and destroyItem removes it
 * again. Each image is loaded from the image server URI plus "get" plus the ad's imgUrl. A tap
 * starts PluginActivity with the ad's link and title.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.RecommADListResponse.AdItem;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a service tab's ad carousel: one image per ad; tapping it opens the ad's page.
 */
public class NewCarouselPagerAdapter extends PagerAdapter {

	private static final String TAG = "NewCarouselPagerAdapter";

	/** Logs the pages as they are built; MyVoiceFragment turns it on when its carousel changes size. */
	public static boolean PRINT_LOG = false;

	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setElements is called.
	 */
	private List<AdItem> mElements = new ArrayList<AdItem>();
	private DisplayImageOptions mOptions;

	public NewCarouselPagerAdapter(Context context) {
		mContext = context;
		mOptions = UIUtil.imageOptions(context, "com_loading_new_110");
	}

	/**
	 * Stores the list as given without notifying; the pager sees the change only after
	 * notifyDataSetChanged is called.
	 */
	public void setElements(List<AdItem> elements) {
		mElements = elements;
	}

	@Override
	public int getCount() {
		return mElements.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so that this page's click listener keeps its own ad even after the pager builds
		// other pages.
		final AdItem item = mElements.get(position);
		if (PRINT_LOG) {
			Log.d(TAG, "instantiateItem " + position + ": " + item.imgUrl);
		}
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// For example, the image server URI followed by "get" and then the ad's imgUrl; the
		// placeholder from mOptions shows until the image arrives.
		ImageLoader.getInstance().displayImage(ServerConfig.getImageUri() + "get" + item.imgUrl, image, mOptions);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PluginActivity.class);
				intent.putExtra("url", item.adUrl);
				intent.putExtra("title", item.adTitle);
				intent.putExtra("is_micro_topic", false);
				intent.putExtra("display_top_bar", true);
				mContext.startActivity(intent);
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned for this page.
		container.removeView((View) object);
	}

	/** Every page is rebuilt after notifyDataSetChanged, so a changed list shows its new images. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
