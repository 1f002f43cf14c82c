/*
 * Serves two screens, chosen by the flag given at construction. Recommended services use the
 * grid-cell layout with image and name, while search results use the list-row layout, which also
 * fills the description. The list starts as null, which the base adapter counts as zero items,
 * until setServiceList supplies one.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Services of the search screen: recommended ones as grid cells (image and name), search results
 * as list rows (image, name and description).
 */
public class SearchRecommandAdapter extends ServiceItemAdapter<ServiceInfo> {

	/**
	 * Fixed for the adapter's lifetime, so every recycled view comes from the same layout.
	 */
	private boolean mRecommend;

	public SearchRecommandAdapter(Context context, boolean recommend) {
		// No list yet; getCount in the base class treats null as empty.
		super(context, null);
		mRecommend = recommend;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw the
	 * view.
	 */
	public void setServiceList(List<ServiceInfo> list) {
		mList = list;
	}

	public List<ServiceInfo> getServiceList() {
		return mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		if (convertView == null) {
			// Because the flag never changes, a reused convertView always matches the layout
			// chosen here.
			convertView = LayoutInflater.from(mContext).inflate(
					res.getLayout(mRecommend ? "service_grid_item" : "search_result_item"), parent, false);
		}
		ServiceInfo item = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(res.getId("iv_service_image"));
		TextView name = (TextView) convertView.findViewById(res.getId("tv_service_name"));
		name.setText(item.serviceName);
		// Only the list-row layout has tv_service_description, so grid cells skip looking it up.
		if (!mRecommend) {
			TextView description = (TextView) convertView.findViewById(res.getId("tv_service_description"));
			description.setText(item.serviceDescription);
		}
		displayImage(item.serviceImage, image);
		return convertView;
	}
}
