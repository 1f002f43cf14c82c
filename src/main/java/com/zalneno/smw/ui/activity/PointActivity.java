/*
 * Shows the first page of the user's point records in a list. onCreate builds the page and
 * attaches a PointAdapter to the ListView. It then asks PointProxy for page 1 using the access
 * ticket stored in shared preferences. Both callbacks switch to the UI thread: success hands the
 * list to the adapter and shows or hides the empty label, while failure leaves the list as it was
 * and shows a toast.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细：the logged-in user's point records, newest first.
 */
public class PointActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only page 1 is ever requested with this size; nothing here loads a further page.
	 */
	private static final int PAGE_SIZE = 20;

	private ListView lvPoint;
	private TextView tvEmpty;
	private PointAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPage("point_activity", "我的积分");
		btn_topright.setVisibility(View.GONE);

		ResUtil res = ResUtil.getResofR(this);
		lvPoint = (ListView) findViewById(res.getId("lv_point"));
		tvEmpty = (TextView) findViewById(res.getId("tv_point_empty"));
		mAdapter = new PointAdapter();
		lvPoint.setAdapter(mAdapter);

		getPointDetailList();
	}

	private void getPointDetailList() {
		// The ticket is read from shared preferences each time the request is made, so the request
		// uses whatever ticket is stored at that moment.
		String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
		PointProxy.getInstance(this).getPointDetailList(1, PAGE_SIZE, accessTicket,
				new PointProxy.PointDetailListCallback() {
					@Override
					public void onSuccess(final List<PointDetailModel> list) {
						// The callback's thread is not assumed to be the main thread, so the
						// adapter and views are touched only inside runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.setData(list);
								// For example, an empty reply gives 0 rows and shows
								// tv_point_empty, while 3 records fill the list and hide it.
								tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
							}
						});
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtil.toast(PointActivity.this, "积分明细获取失败，请稍后尝试");
							}
						});
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(this).getId("btn_topleft")) {
			finish();
		}
	}

	private class PointAdapter extends BaseAdapter {

		private List<PointDetailModel> mList = new ArrayList<PointDetailModel>();

		/**
		 * The adapter keeps the caller's list object itself, not a copy; notifyDataSetChanged
		 * makes the ListView call getCount and getView again.
		 */
		void setData(List<PointDetailModel> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResUtil res = ResUtil.getResofR(PointActivity.this);
			// A row is inflated only when the ListView has no recycled view to reuse; all three
			// texts are rewritten below, so a reused row never shows an earlier record's values.
			if (convertView == null) {
				convertView = localinflater.inflate(res.getLayout("point_list_item"), parent, false);
			}
			PointDetailModel item = mList.get(position);
			((TextView) convertView.findViewById(res.getId("tv_point_name"))).setText(item.getPoints_name());
			((TextView) convertView.findViewById(res.getId("tv_point_time"))).setText(item.getPoints_createtime());
			((TextView) convertView.findViewById(res.getId("tv_point_exchange"))).setText(item.getPoints_exchange());
			return convertView;
		}
	}
}
