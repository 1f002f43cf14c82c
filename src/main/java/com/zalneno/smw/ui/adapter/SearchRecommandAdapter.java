package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Services of the search screen: recommended ones as grid cells (image and name), search results
 * as list rows (image, name and description).
 */
public class SearchRecommandAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mRecommend;
	private List<ServiceInfo> mServiceList;
	private DisplayImageOptions mOptions;

	public SearchRecommandAdapter(Context context, boolean recommend) {
		mContext = context;
		mRecommend = recommend;
		int icon = ResUtil.getResofR(context).getDrawable("service_default_icon");
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(icon).showImageForEmptyUri(icon)
				.showImageOnFail(icon).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setServiceList(List<ServiceInfo> list) {
		mServiceList = list;
	}

	public List<ServiceInfo> getServiceList() {
		return mServiceList;
	}

	@Override
	public int getCount() {
		return mServiceList == null ? 0 : mServiceList.size();
	}

	@Override
	public ServiceInfo getItem(int position) {
		return mServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					res.getLayout(mRecommend ? "service_grid_item" : "search_result_item"), parent, false);
		}
		ServiceInfo item = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(res.getId("iv_service_image"));
		TextView name = (TextView) convertView.findViewById(res.getId("tv_service_name"));
		name.setText(item.serviceName);
		if (!mRecommend) {
			TextView description = (TextView) convertView.findViewById(res.getId("tv_service_description"));
			description.setText(item.serviceDescription);
		}
		ImageLoader.getInstance().displayImage(ServerConfig.getImageUri() + "get" + item.serviceImage, image, mOptions);
		return convertView;
	}
}
