/*
 * Shows a city's service groups for one position code, with an ad carousel as the list header.
 * Cached JSON under keys built from keyPrefix is shown at once. If the network is up, fresh data
 * is then fetched; each reply reaches mHandler, is parsed, cached when non-empty, and shown.
 * Carousel rotation runs only while timerCanceled is false. startAD starts it after ads load, on
 * resume and when a drag settles, and cancelAD stops it on pause and when a drag begins.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.adapter.GovernmentListAdapter;
import com.zalneno.smw.ui.adapter.NewCarouselPagerAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab 2 (我的政府): the city's service groups of its position, drawn by GovernmentListAdapter
 * under an ad carousel, with a search button in the title row. LifeListFragment and
 * PaymengListFragment are the same screen for positions 3 and 4. The cached lists
 * (&lt;prefix&gt;_service_list_key, &lt;prefix&gt;_carousel_list_key, cleared by MyVoiceFragment
 * on a city change) show first; the network refreshes them.
 */
public class GovernmentListFragment extends BaseFragment {

	/** The carousel turns on a Timer; otherwise the handler posts its own next turn. */
	public static final boolean USE_TIMER_REFRESH = true;

	/**
	 * The what codes mHandler handles: the two network replies and one carousel turn.
	 */
	private static final int GET_SERVICE_LIST_SUCCESS = 1;
	private static final int GET_CAROUSEL_SUCCESS = 2;
	private static final int REFRESH_IMAGE_MSG = 3;

	/**
	 * positionCode picks the groups and ads the server returns; keyPrefix names the cache keys, so
	 * "govern" gives "govern_service_list_key" and "govern_carousel_list_key".
	 */
	private final String positionCode;
	private final String keyPrefix;
	private final String statisticId;
	private final String defaultTitle;

	/**
	 * Can be set before the view exists; findView applies it, or defaultTitle when it is empty.
	 */
	private String title;

	private View root;
	private TextView tvTitle;
	private ListView groupListView;
	private ViewPager carouselViewPager;
	private GovernmentListAdapter groupAdapter;
	private NewCarouselPagerAdapter carouselAdapter;
	private Gson gson = new Gson();
	private Timer timer;
	/**
	 * True while no rotation is scheduled; startAD and cancelAD each act only when this is in the
	 * right state, so two Timers are never running at once.
	 */
	private boolean timerCanceled = true;

	/**
	 * The no-argument constructor gives the tab 2 values; subclasses pass their own through the
	 * package-private one.
	 */
	public GovernmentListFragment() {
		this("2", "govern", "m02", "我的政府");
	}

	GovernmentListFragment(String positionCode, String keyPrefix, String statisticId, String defaultTitle) {
		this.positionCode = positionCode;
		this.keyPrefix = keyPrefix;
		this.statisticId = statisticId;
		this.defaultTitle = defaultTitle;
	}

	public void setTitle(String title) {
		this.title = title;
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("service_list_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		tvTitle = (TextView) root.findViewById(res.getId("service_top_title"));
		if (TextUtils.isEmpty(title)) {
			title = defaultTitle;
		}
		tvTitle.setText(title);
		groupListView = (ListView) root.findViewById(res.getId("service_group_listview"));

		// The carousel is the list's header, 16:5 to the screen width, hidden until it has ads.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		View carouselView = LayoutInflater.from(mContext).inflate(res.getLayout("service_carousel_view"),
				groupListView, false);
		carouselViewPager = (ViewPager) carouselView.findViewById(res.getId("service_carousel_vp"));
		// 0.3125 is 5/16, so a 1080 px wide screen gives a carousel 337 px high.
		carouselViewPager.getLayoutParams().height = (int) (dm.widthPixels * 0.3125f);
		carouselAdapter = new NewCarouselPagerAdapter(mContext);
		carouselViewPager.setAdapter(carouselAdapter);
		// The header is added as not selectable, so taps on it do not reach the list's item
		// handling.
		groupListView.addHeaderView(carouselView, null, false);

		groupAdapter = new GovernmentListAdapter(this, statisticId);
		groupListView.setAdapter(groupAdapter);

		String servicejson = SpUtils.getStringToSp(mContext, keyPrefix + "_service_list_key");
		if (!servicejson.isEmpty()) {
			// false marks the JSON as coming from the cache, so it is not written back.
			showServiceList(servicejson, false);
		}
		String carouseljson = SpUtils.getStringToSp(mContext, keyPrefix + "_carousel_list_key");
		if (!carouseljson.isEmpty()) {
			showCarousel(carouseljson, false);
		}

		// Offline, only the cached lists are shown.
		if (isNetwrokAvaiable()) {
			getServiceListData();
			getCarouselData();
		}
	}

	@Override
	protected void setListener() {
		root.findViewById(ResUtil.getResofR(mContext).getId("iv_search_service")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pushFragment(new SearchFragment());
					}
				});
		// Uses carouselViewPager, so findView must have run before this.
		carouselViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// 1 when the user starts dragging, 0 when the page settles: no turning under the finger.
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					cancelAD();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					startAD();
				}
			}
		});
	}

	private void getServiceListData() {
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		ServiceProxy.getInstance(mContext).getServiceList(positionCode, cityId, new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String resp) {
				// Handing the reply to mHandler runs parsing and view updates on the thread that
				// built the fragment.
				mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS, resp).sendToTarget();
			}

			// Failures are ignored, so whatever was shown from the cache stays.
			@Override
			public void onFailed(int errCode) {
			}
		});
	}

	private void getCarouselData() {
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The server's resolution codes, as SplashActivity and MainActivity choose them.
		String resolution = "4";
		// Widths of 640 or less split on height: 480x800 gives "1" because 800 > 690, 720 wide
		// gives "2", 1080 wide gives "3", and anything wider keeps "4".
		if (dm.widthPixels <= 640) {
			resolution = dm.heightPixels <= 690 ? "0" : "1";
		} else if (dm.widthPixels <= 768) {
			resolution = "2";
		} else if (dm.widthPixels <= 1080) {
			resolution = "3";
		}
		ServiceProxy.getInstance(mContext).getChannelAdList(cityId, positionCode, resolution,
				new ServiceProxy.ServiceCallback() {
					@Override
					public void onSuccess(String resp) {
						mHandler.obtainMessage(GET_CAROUSEL_SUCCESS, resp).sendToTarget();
					}

					@Override
					public void onFailed(int errCode) {
					}
				});
	}

	/** Only a non-empty list from the network is written to the cache. */
	private void showServiceList(String json, boolean networkresponse) {
		QueryServiceGroupResponse response = gson.fromJson(json, QueryServiceGroupResponse.class);
		// A null or empty body leaves both the shown list and the cache as they were.
		if (response != null && response.body != null && response.body.size() > 0) {
			if (networkresponse) {
				SpUtils.putValueToSp(mContext, keyPrefix + "_service_list_key", json);
			}
			groupAdapter.setGroupList(response.body);
			groupAdapter.notifyDataSetChanged();
		}
	}

	private void showCarousel(String json, boolean networkresponse) {
		RecommADListResponse response = gson.fromJson(json, RecommADListResponse.class);
		if (response != null && response.body != null && response.body.size() > 0) {
			if (networkresponse) {
				SpUtils.putValueToSp(mContext, keyPrefix + "_carousel_list_key", json);
			}
			carouselAdapter.setElements(response.body);
			carouselAdapter.notifyDataSetChanged();
			carouselViewPager.setVisibility(View.VISIBLE);
			// Does nothing if rotation is already running, there is only one page, or the fragment
			// is not resumed.
			startAD();
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SERVICE_LIST_SUCCESS:
				showServiceList((String) msg.obj, true);
				break;
			case GET_CAROUSEL_SUCCESS:
				showCarousel((String) msg.obj, true);
				break;
			case REFRESH_IMAGE_MSG:
				// One page on, back to the first after the last.
				if (!timerCanceled) {
					// With 3 pages on index 2, (2 + 1) % 3 = 0 goes back to the first page.
					carouselViewPager.setCurrentItem((carouselViewPager.getCurrentItem() + 1) % carouselAdapter.getCount());
					if (!USE_TIMER_REFRESH) {
						// In handler mode each turn schedules the next one; in Timer mode the
						// Timer keeps posting.
						mHandler.sendEmptyMessageDelayed(REFRESH_IMAGE_MSG, 5000);
					}
				}
				break;
			}
		}
	};

	/** Turns the carousel every 5 s while it has more than one page and the tab is shown. */
	private void startAD() {
		// When ads arrive while the fragment is paused, rotation is left to onResume.
		if (timerCanceled && isResumed() && carouselAdapter.getCount() > 1) {
			timerCanceled = false;
			if (USE_TIMER_REFRESH) {
				// A cancelled java.util.Timer cannot be scheduled again, so each start makes a new
				// one.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The task runs on the Timer's own thread, so it only posts a message and
						// mHandler turns the page.
						mHandler.sendEmptyMessage(REFRESH_IMAGE_MSG);
					}
				}, 5000, 5000);
			} else {
				mHandler.sendEmptyMessageDelayed(REFRESH_IMAGE_MSG, 5000);
			}
		}
	}

	private void cancelAD() {
		if (!timerCanceled) {
			timerCanceled = true;
			if (USE_TIMER_REFRESH) {
				timer.cancel();
			} else {
				mHandler.removeMessages(REFRESH_IMAGE_MSG);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startAD();
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelAD();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		// The title shown on screen doubles as the page name.
		return title;
	}
}
