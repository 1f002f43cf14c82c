package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

public class SearchRecommandAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mRecommend;
	private List<ServiceInfo> mServiceList;

	public SearchRecommandAdapter(Context context, boolean recommend) {
		mContext = context;
		mRecommend = recommend;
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
		if (convertView == null) {
			convertView = new View(mContext);
		}
		return convertView;
	}
}
