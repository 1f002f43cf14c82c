/*
 * Search screen that shows recommended services for the selected city, lets the user search
 * services by keyword, and opens a tapped service according to its access level. Three stacked
 * views (recommendations, results, no-result) are shown one at a time through showGroup, and
 * current_group records which one is visible. Recommendations are cached per city in shared
 * preferences with a timestamp, and are fetched again from ServiceProxy when the cache is missing
 * or older than twelve hours. Network callbacks post messages to mHandler, which fills the
 * adapters and switches groups.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.ServiceListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler: FILL_RECOMMAND and FILL_RESULT carry the JSON string in obj, and
	 * SHOW_GROUP carries the group index as an Integer.
	 */
	private static final int FILL_RECOMMAND = 1;
	private static final int SHOW_GROUP = 2;
	private static final int FILL_RESULT = 3;
	/**
	 * Suffix of the per-city preference key; for city code "X" the cache key is
	 * "X_recommand_service_cache" and its timestamp key is "time_X_recommand_service_cache".
	 */
	private static final String RECOMMAND_CACHE = "_recommand_service_cache";
	/**
	 * Twelve hours in milliseconds: 12*60*60*1000 = 43,200,000, which still fits in an int.
	 */
	private static final int UPDATE_DELAY = 12*60*60*1000;

	/**
	 * Index last passed to showGroup; the network callbacks read it to decide whether to switch
	 * views.
	 */
	int current_group;
	ImageView iv_left_button, iv_search;
	EditText et_search_input;
	View search_no_result;
	GridView listview_group1;
	ListView listview_group2;
	SearchRecommandAdapter recommandAdapter;
	SearchRecommandAdapter resultAdapter;
	/**
	 * Index 0 is the recommendations container, 1 the result list and 2 the no-result view;
	 * showGroup makes only one of them visible.
	 */
	View[] groups = new View[3];
	View root;
	Gson gson = new Gson();
	/**
	 * Holds the real-name confirmation dialog so that its button listeners can dismiss it.
	 */
	Dialog sDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because findView and onResume look up views in it.
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"search_fragment"), container, false);
		// True builds the recommendation adapter and false the result adapter; both must exist
		// before findView attaches them to the grid and the list.
		recommandAdapter = new SearchRecommandAdapter(mContext, true);
		resultAdapter = new SearchRecommandAdapter(mContext, false);
		return root;
	}

	private void fillRecommandData(String json) {
		// The server payload becomes the value of a body field so Gson can map it onto
		// ServiceListResponse; for example, a payload [a,b] becomes {"body":[a,b]} and getBody
		// returns that list.
		String s = "{\"body\":" + json + "}";
		Log.e("Picker", s);

		ServiceListResponse response = gson.fromJson(s,
				ServiceListResponse.class);
		recommandAdapter.setServiceList(response.getBody());
		recommandAdapter.notifyDataSetChanged();
	}

	private void fillResultData(String json) {
		String s = "{\"body\":" + json + "}";
		ServiceListResponse response = gson.fromJson(s,
				ServiceListResponse.class);
		// After the list is swapped in and refreshed, an empty result shows the no-result view
		// (group 2), and anything else shows the result list (group 1).
		resultAdapter.setServiceList(response.getBody());
		resultAdapter.notifyDataSetChanged();
		if (resultAdapter.getCount() == 0) {
			showGroup(2);
		}
		else
			showGroup(1);
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		iv_left_button = (ImageView) root.findViewById(res
				.getId("iv_left_button"));
		iv_search = (ImageView) root.findViewById(res.getId("iv_search"));
		et_search_input = (EditText) root.findViewById(res
				.getId("et_search_input"));
		listview_group1 = (GridView) root.findViewById(res
				.getId("listview_group1"));
		listview_group2 = (ListView) root.findViewById(res
				.getId("listview_group2"));
		search_no_result = root.findViewById(res.getId("listview_group3"));
		groups[0] = root.findViewById(res.getId("ll_group1"));
		groups[1] = listview_group2;
		groups[2] = search_no_result;

		// Missing groups are only logged; showGroup below calls setVisibility on every entry.
		for (int i = 0; i < 3; i++) {
			if (groups[i] == null) {
				Log.d("Picker", "groups[" + i + "] is null");
			}
		}

		listview_group1.setAdapter(recommandAdapter);
		listview_group2.setAdapter(resultAdapter);
		// Starts on the recommendation group, so a later fetch failure, which checks current_group
		// == 0, can switch to the no-result view.
		showGroup(0);


		//推荐服务按城市缓存，12小时刷新
		final String cityCode = SpUtils.getStringToSp(this.mContext,
				"selected_city_code");
		// Both keys embed the city code, so switching cities reads a different cache and a
		// different timestamp.
		final String key = cityCode + RECOMMAND_CACHE;
		final String time_key = "time_" + key;
		String json = SpUtils.getStringToSp(mContext, key);
		String time = SpUtils.getStringToSp(mContext, time_key);
		//如果当前城市没有数据，或者当前时间距离上次推荐服务的刷新大于12小时，则发服务端请求
		boolean needUpdate = true;
		// Cached JSON is shown at once; the fetch is skipped only when a non-empty cache is
		// younger than UPDATE_DELAY.
		if (json.length() > 0) {
			showGroup(0);
			fillRecommandData(json);
			// A missing timestamp counts as time 0, so the computed age equals the current epoch
			// time and a refresh is requested.
			if(time.length() <= 0)
				time = "0";
			long pre_time = Long.parseLong(time);
			long cur_time = System.currentTimeMillis();
			// Example: cached at 08:00 and opened at 15:00 gives 25,200,000 ms, which is below
			// 43,200,000, so no request is sent; opened at 21:00 gives 46,800,000, so a refresh is
			// sent.
			if(cur_time - pre_time > UPDATE_DELAY)
				needUpdate = true;
			else
				needUpdate = false;
		}
		
		if(needUpdate){
			ServiceProxy.getInstance(mContext).recommondService(cityCode, "1",
					new ServiceProxy.ServiceCallback() {

				@Override
				public void onSuccess(String json) {
					// An empty reply changes nothing, and any cached list and its old timestamp
					// stay in place.
					if (json.length() > 0) {
						mHandler.obtainMessage(FILL_RECOMMAND, json)
						.sendToTarget();
						// 目前已经呈现无结果
						if (current_group == 2) {
							// If the no-result view is showing, the view switches back to
							// recommendations now that data has arrived.
							Log.d("Picker", "show group 0.");
							mHandler.obtainMessage(SHOW_GROUP, Integer.valueOf(0))
							.sendToTarget();
						}
						// The cache and its timestamp are written only after a non-empty reply,
						// which restarts the twelve-hour window for this city.
						SpUtils.putValueToSp(mContext, key, json);
						SpUtils.putValueToSp(mContext, time_key, Long.toString(System.currentTimeMillis()));
					}
				}

				@Override
				public void onFailed(int errorCode) {
					Log.d("Picker",
							"show group 2: " + errorCode);
					// The no-result view replaces recommendations, including cached ones, only
					// while the recommendations are visible; a visible result list is left as it
					// is.
					if (current_group == 0) {
						mHandler.obtainMessage(SHOW_GROUP, Integer.valueOf(2))
						.sendToTarget();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_left_button) {
			UIUtil.hideSoftInput(mContext, et_search_input);
			popBack();
		} else if (v == iv_search) {
			// Blank or whitespace-only input sends no request.
			String key = et_search_input.getText().toString().trim();
			if (key.length() == 0)
				return;
			final String cityCode = SpUtils.getStringToSp(this.mContext,
					"selected_city_code");
			ServiceProxy.getInstance(mContext).searchService(key, cityCode,
					"1", new ServiceProxy.ServiceCallback() {

						@Override
						public void onSuccess(String json) {
							// Failures and empty replies leave the current view unchanged.
							if (json.length() > 0) {
								mHandler.obtainMessage(FILL_RESULT, json)
										.sendToTarget();
							}
						}

						@Override
						public void onFailed(int errorCode) {

						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ResUtil res = ResUtil.getResofR(mContext);
		// Clears any click listener on the title text each time the fragment resumes.
		View v = root.findViewById(res.getId("tv_title"));
		v.setOnClickListener(null);
	}

	/**
	 * Hidden groups use GONE, so they take no layout space; an index outside 0 to 2 hides all
	 * three but is still recorded in current_group.
	 */
	public void showGroup(int index) {
		for (int i = 0; i < 3; i++) {
			groups[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		current_group = index;
	}
	
	@Override
	protected void setListener() {
		iv_left_button.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		listview_group1.setOnItemClickListener(this);
		listview_group2.setOnItemClickListener(this);
	}

	/**
	 * A Handler built with no arguments runs messages on the thread that constructs the fragment,
	 * so ServiceProxy callbacks change adapters and visibility there, whatever thread the
	 * callbacks themselves arrive on.
	 */
	private final android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FILL_RECOMMAND:
				fillRecommandData((String) msg.obj);
				break;
			case SHOW_GROUP:
				showGroup((Integer) msg.obj);
				break;
			case FILL_RESULT:
				fillResultData((String) msg.obj);
				break;
			}
		}
	};
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list of whichever adapter backs the tapped view: the grid uses
		// recommendations, and any other parent uses the search results.
		if(parent == listview_group1){
			ServiceInfo entity = recommandAdapter.getServiceList().get(position);
			handleClickedListener(entity);
		}
		else{
			ServiceInfo entity = resultAdapter.getServiceList().get(position);
			handleClickedListener(entity);
		}
	}
	
	/**
	 * accessAuthority must be a numeric string. A value of 1 opens the service for anyone, 2
	 * requires a logged-in account, and 3 or 4 also require one of the listed level codes; any
	 * other value does nothing. Example: a logged-in user with level "01" who taps a level-3
	 * service gets the confirmation dialog.
	 */
	void handleClickedListener(ServiceInfo entity) {
		final Context context = mContext;

		final UserModel userModel = AccountsDbAdapter.getInstance(context)
						.getActiveAccount();

		int accessAuthority = Integer.parseInt(entity.accessAuthority);
		switch (accessAuthority) {
		case 1:
			// 免费开放的服务，可以直接访问
			toPluginActivity(entity, userModel);
			break;
		case 2:

			if (userModel == null) {
				toLoginActivity();
			} else {
				toPluginActivity(entity, userModel);
			}
			break;
		case 3:
		case 4:
			if (userModel == null) {
				toLoginActivity();
			} else if (userModel.getmLevel().equalsIgnoreCase(
					"0201")
					|| userModel.getmLevel()
							.equalsIgnoreCase("02")
					|| userModel.getmLevel()
							.equalsIgnoreCase("0202")
					|| userModel.getmLevel()
							.equalsIgnoreCase("0203")
					|| userModel.getmLevel()
							.equalsIgnoreCase("0204")
					|| userModel.getmLevel()
							.equalsIgnoreCase("0205")
					|| userModel.getmLevel()
							.equalsIgnoreCase("03")) {

				toPluginActivity(entity, userModel);
				
			} else {

				// The first listener opens the real-name fragment and then closes the dialog; the
				// second records the refusal event m051001 with city, app version and user id,
				// then closes the dialog.
				sDialog = DialogUtil.confirm(context, "",
						"只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								toRealNameFragment();
								if (sDialog != null) {
									sDialog.dismiss();
								}
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String userId = "";
								if (userModel != null) {
									userId = userModel.getmUserid();
								}
								String cityId = SpUtils.getStringToSp(context,
										"selected_city_code");
								StatisticProxy.getInstance().onEvent(context,
										"m051001", cityId,CommonUtil.getVersion(context),
										"clk_other", "拒绝实名制认证", "",
										userId);
								if (sDialog != null)
									sDialog.dismiss();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	private void toRealNameFragment() {
		Context context = mContext;
		// mContext must be a FragmentActivity for this cast. RealNameFragment replaces the
		// container content on the back stack, so pressing back returns here, and
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state.
		FragmentManager fm = ((FragmentActivity) context)
				.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("settingfragment");
		ft.replace(
				ResUtil.getResofR(context).getId(
						"fragment_container"), new RealNameFragment());
		ft.commitAllowingStateLoss();
	}

	private void toLoginActivity() {
		Context context = mContext;
		Intent it = new Intent(context, LoginActivity.class);
		context.startActivity(it);
	}

	private void toPluginActivity(ServiceInfo entity, UserModel u) {
		Log.i("Adapter", "Enter the toPluginActivity method!");
		Context context = mContext;
		if (u != null) {
			u.getmUserid();
		}
		// The extras give PluginActivity the URL, the title and the service id; is_micro_topic is
		// always false here and shared_tag always true.
		Intent it = new Intent(context, PluginActivity.class);
		it.putExtra("url", entity.serviceUrl);
		it.putExtra("title", entity.serviceName);
		it.putExtra("is_micro_topic", false);
		it.putExtra("serviceid", entity.serviceId);
		it.putExtra("shared_tag", true);
		context.startActivity(it);
		Log.i("Adapter", "toPluginActivity done!");
	}
}
