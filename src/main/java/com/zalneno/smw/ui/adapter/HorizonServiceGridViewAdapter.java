package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Cards of a horizontal service strip, one view per service in list order: an image two fifths of
 * the screen wide (230:160) with the service's name under it.
 */
public class HorizonServiceGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<GroupResponse> mList;
	private int mScreenWidth;
	private DisplayImageOptions mOptions;

	public HorizonServiceGridViewAdapter(Context context, List<GroupResponse> list, int screenWidth) {
		mContext = context;
		mList = list;
		mScreenWidth = screenWidth;
		int icon = ResUtil.getResofR(context).getDrawable("service_default_icon");
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(icon).showImageForEmptyUri(icon)
				.showImageOnFail(icon).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GroupResponse getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout("service_horizon_item"), parent, false);
			ImageView image = (ImageView) convertView.findViewById(res.getId("iv_service_image"));
			int width = mScreenWidth * 2 / 5;
			image.getLayoutParams().width = width;
			image.getLayoutParams().height = width * 160 / 230;
		}
		GroupResponse item = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(res.getId("iv_service_image"));
		TextView name = (TextView) convertView.findViewById(res.getId("tv_service_name"));
		name.setText(item.contentName);
		ImageLoader.getInstance().displayImage(ServerConfig.getImageUri() + "get" + item.contentImage, image, mOptions);
		return convertView;
	}
}
