/*
 * Shows service groups in cells whose image size is fixed when the adapter is created. The public
 * constructor makes a square image of half the cell width; the protected one lets subclasses
 * choose the layout and size. The size is applied once per inflated view, and each getView call
 * then fills in the name and starts loading the image.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Grid cells of services: the service's image (half the cell width, square) and its name.
 */
public class ServiceGridViewAdapter extends ServiceItemAdapter<GroupResponse> {

	/**
	 * Set once in the constructor and used for every view this adapter inflates.
	 */
	private String mLayout;
	private int mImageWidth;
	private int mImageHeight;

	public ServiceGridViewAdapter(Context context, List<GroupResponse> list, int itemWidth) {
		// For example, itemWidth 300 gives a 150×150 image; integer division makes 301 give 150 as
		// well.
		this(context, list, "service_grid_item", itemWidth / 2, itemWidth / 2);
	}

	/** Views of the layout (image iv_service_image, name tv_service_name) with the image in that size. */
	protected ServiceGridViewAdapter(Context context, List<GroupResponse> list, String layout, int imageWidth,
			int imageHeight) {
		super(context, list);
		mLayout = layout;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout(mLayout), parent, false);
			ImageView image = (ImageView) convertView.findViewById(res.getId("iv_service_image"));
			// The size is set only on freshly inflated views; recycled views already carry it,
			// since all come from the same layout and size.
			image.getLayoutParams().width = mImageWidth;
			image.getLayoutParams().height = mImageHeight;
		}
		GroupResponse item = getItem(position);
		// Looked up again because a recycled view skips the branch above.
		ImageView image = (ImageView) convertView.findViewById(res.getId("iv_service_image"));
		TextView name = (TextView) convertView.findViewById(res.getId("tv_service_name"));
		name.setText(item.contentName);
		displayImage(item.contentImage, image);
		return convertView;
	}
}
