package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.QuestionListActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of QuestionListActivity: the questions of the channel at its position in
 * QuestionListActivity.mChannelList by channel id ("999999": the user's own questions), newest
 * first, a page more when the list is scrolled to its end; a tap opens the question. The list
 * loads again when the screen comes back from a pushed page (e.g. after a question is published).
 */
public class QuestionInfoListFragment extends BaseFragment {

	private static final int PAGE_SIZE = 10;

	private View mContentView;
	private ListView mListView;
	private TextView mEmptyView;
	private final List<QuestionThreadModel> mQuestions = new ArrayList<QuestionThreadModel>();
	private QuestionAdapter mAdapter;
	private Handler mHandler = new Handler();
	private DisplayImageOptions options;

	private String mChannelId;
	/** Counts the loads started afresh; a reply of an earlier one is dropped. */
	private int mGeneration;
	private int mNextPage;
	private boolean mLoading;
	private boolean mHasMore;

	private final FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
				reload();
			}
		}
	};

	public static QuestionInfoListFragment newInstance(int position) {
		QuestionInfoListFragment fragment = new QuestionInfoListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_info_list_fragment"), container, false);
		return mContentView;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		mListView = (ListView) mContentView.findViewById(res.getId("lv_voice_info"));
		mEmptyView = (TextView) mContentView.findViewById(res.getId("tv_voice_info_empty"));
		options = UIUtil.imageOptions(mContext, "icon_default_head");
		mAdapter = new QuestionAdapter();
		mListView.setAdapter(mAdapter);
		reload();
	}

	/** Starts again from the first page of the channel now at this page's position. */
	private void reload() {
		int position = getArguments().getInt("position");
		List<ChannelItem> channels = QuestionListActivity.mChannelList;
		mChannelId = channels != null && position < channels.size() ? channels.get(position).channelId : null;
		mGeneration++;
		mQuestions.clear();
		mAdapter.notifyDataSetChanged();
		mNextPage = 1;
		mHasMore = mChannelId != null;
		mLoading = false;
		requestNextPage();
	}

	private void requestNextPage() {
		if (mLoading || !mHasMore) {
			return;
		}
		mLoading = true;
		final int generation = mGeneration;
		String pageNo = Integer.toString(mNextPage);
		String pageSize = Integer.toString(PAGE_SIZE);
		if (mChannelId.equals("999999")) {
			QuestionProxy.getInstance(mContext).getMyQuestionList(pageNo, pageSize, new QuestionProxy.QuestionListCallback() {
				@Override
				public void onSuccess(int pageNo, int recordsNo, List<QuestionThreadModel> questionList) {
					post(generation, questionList);
				}

				@Override
				public void onFailed(int status) {
					post(generation, null);
				}
			});
		} else {
			String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
			VoiceProxy.getInstance(mContext).getQuestionInfoList(pageNo, pageSize, cityId, mChannelId, new BaseProxy.DefaultRequestCallback() {
				@Override
				public void onSuccess(String jsonString) {
					List<QuestionThreadModel> list = null;
					try {
						list = parseQuestionList(new JSONObject(jsonString));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					post(generation, list);
				}

				@Override
				public void onFail(String rtnCode, String rtnMsg) {
					post(generation, null);
				}
			});
		}
	}

	private void post(final int generation, final List<QuestionThreadModel> page) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation == mGeneration) {
					showPage(page);
				}
			}
		});
	}

	/** The questions of a reply's resultList, each with its first answer (as ActiveAdapter reads them). */
	private static List<QuestionThreadModel> parseQuestionList(JSONObject body) {
		List<QuestionThreadModel> list = new ArrayList<QuestionThreadModel>();
		JSONArray array = body.optJSONArray("resultList");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			QuestionThreadModel model = new QuestionThreadModel();
			model.setEventId(item.optString("event_id"));
			model.setCommentNum(item.optString("comment_num"));
			model.setUserId(item.optString("user_id"));
			model.setUserName(item.optString("user_name"));
			model.setContent(item.optString("content"));
			model.setCreateTime(item.optString("create_time"));
			model.setStatus(item.optInt("status"));
			JSONArray comments = item.optJSONArray("comment");
			JSONObject comment = comments == null ? null : comments.optJSONObject(0);
			if (comment != null) {
				model.setReplierName(comment.optString("user_name"));
				model.setAnswerContent(comment.optString("answer_content"));
			}
			list.add(model);
		}
		return list;
	}

	/** Adds a page of questions (null: the request failed, the next scroll to the end tries again). */
	private void showPage(List<QuestionThreadModel> page) {
		mLoading = false;
		if (page != null) {
			mQuestions.addAll(page);
			mNextPage++;
			mHasMore = page.size() == PAGE_SIZE;
			mAdapter.notifyDataSetChanged();
		}
		mEmptyView.setVisibility(mQuestions.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setListener() {
		getFragmentManager().addOnBackStackChangedListener(mBackStackListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QuestionThreadModel vo = mQuestions.get(position);
				Intent intent = new Intent(mContext, VoiceDetailActivity.class);
				intent.putExtra("event_id", vo.getEventId());
				intent.putExtra("source", 0);
				intent.putExtra("status", vo.getStatus());
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					requestNextPage();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
		super.onDestroyView();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/** The rows of tab 1's question card (active_adapter_item2): avatar, asker, state and question. */
	private class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResUtil res = ResUtil.getResofR(mContext);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(res.getLayout("active_adapter_item2"), parent, false);
			}
			QuestionThreadModel vo = mQuestions.get(position);
			TextView state = (TextView) convertView.findViewById(res.getId("tv_state"));
			// as on tab 1: 0 unanswered, 8 resolved, otherwise answered when an answer is there
			int icon = 0;
			if (vo.getStatus() == 0) {
				icon = res.getDrawable("ic_status_unapplied");
			} else if (vo.getStatus() == 8) {
				icon = res.getDrawable("ic_status_resolved");
			} else if (vo.getAnswerContent() != null) {
				icon = res.getDrawable("ic_status_answered");
			}
			state.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			state.setVisibility(icon != 0 ? View.VISIBLE : View.INVISIBLE);
			((TextView) convertView.findViewById(res.getId("tv_title"))).setText(vo.getUserName());
			((TextView) convertView.findViewById(res.getId("tv_summer"))).setText(TextUtils.isEmpty(vo.getContent()) ? "  " : vo.getContent());
			ImageView header = (ImageView) convertView.findViewById(res.getId("tv_header"));
			if (!vo.getUserId().isEmpty()) {
				ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl() + vo.getUserId() + ".jpg"
						+ MyHomePageFragment.getTag(mContext), header, options);
			}
			return convertView;
		}
	}
}
