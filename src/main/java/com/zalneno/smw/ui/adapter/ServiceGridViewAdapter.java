package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;

import java.util.List;

public class ServiceGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<GroupResponse> mList;
	private int mItemWidth;

	public ServiceGridViewAdapter(Context context, List<GroupResponse> list, int itemWidth) {
		mContext = context;
		mList = list;
		mItemWidth = itemWidth;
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
		if (convertView == null) {
			convertView = new View(mContext);
		}
		return convertView;
	}
}
