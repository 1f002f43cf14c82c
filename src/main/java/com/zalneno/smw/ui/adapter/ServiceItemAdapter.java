package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Base of the adapters that show services, one view per item of the list, each with the service's
 * image from the image server (service_default_icon until it is there).
 */
public abstract class ServiceItemAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	private DisplayImageOptions mOptions;

	protected ServiceItemAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
		mOptions = UIUtil.imageOptions(context, "service_default_icon");
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows the service image of that name in the view. */
	protected void displayImage(String image, ImageView view) {
		ImageLoader.getInstance().displayImage(ServerConfig.getImageUri() + "get" + image, view, mOptions);
	}
}
