/*
 * Supplies ChannelPageFragment with the questions for one page of QuestionListActivity. channelAt
 * picks the channel id from the activity's static channel list. requestPage fetches a page either
 * of the user's own questions or of the city's question list for that channel, and getRowView
 * draws each question. Every result, including a failure as null, goes back through post with the
 * generation the request was made under. A back-stack listener, added in setListener and removed
 * in onDestroyView, calls reload once the back stack is empty again; a row tap opens
 * VoiceDetailActivity for that question.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of QuestionListActivity: the questions of the channel at its position in
 * QuestionListActivity.mChannelList by channel id ("999999": the user's own questions), newest
 * first, a page more when the list is scrolled to its end; a tap opens the question. The list
 * loads again when the screen comes back from a pushed page (e.g. after a question is published).
 */
public class QuestionInfoListFragment extends ChannelPageFragment<QuestionThreadModel> {

	private final FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			// Only an empty back stack counts as returning to this screen, so pushes and pops that
			// leave entries do not reload. getFragmentManager() returns null once the fragment is
			// detached.
			if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
				reload();
			}
		}
	};

	public QuestionInfoListFragment() {
		super("icon_default_head", 1);
	}

	public static QuestionInfoListFragment newInstance(int position) {
		return atPosition(new QuestionInfoListFragment(), position);
	}

	@Override
	protected String channelAt(int position) {
		List<ChannelItem> channels = QuestionListActivity.mChannelList;
		// Null when the list is missing or shorter than position, e.g. when channels were removed
		// while this page still exists.
		return channels != null && position < channels.size() ? channels.get(position).channelId : null;
	}

	@Override
	protected void requestPage(String channel, int page, final int generation) {
		// The proxies take page number and size as strings; e.g. page 2 is sent as "2".
		String pageNo = Integer.toString(page);
		String pageSize = Integer.toString(PAGE_SIZE);
		if (channel.equals("999999")) {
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
			VoiceProxy.getInstance(mContext).getQuestionInfoList(pageNo, pageSize, cityId, channel, new BaseProxy.DefaultRequestCallback() {
				@Override
				public void onSuccess(String jsonString) {
					// A reply that fails to parse leaves list null and is passed on the same way
					// as a failed request.
					List<QuestionThreadModel> list = null;
					try {
						list = QuestionProxy.parseQuestionList(new JSONObject(jsonString));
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

	@Override
	protected void setListener() {
		// Paired with the removal in onDestroyView, so a recreated view does not add a second
		// listener on top of the first.
		getFragmentManager().addOnBackStackChangedListener(mBackStackListener);
		super.setListener();
	}

	@Override
	protected void onRowClick(QuestionThreadModel vo) {
		Intent intent = new Intent(mContext, VoiceDetailActivity.class);
		intent.putExtra("event_id", vo.getEventId());
		intent.putExtra("source", 0);
		intent.putExtra("status", vo.getStatus());
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
		super.onDestroyView();
	}

	/** The rows of tab 1's question card (active_adapter_item2): avatar, asker, state and question. */
	@Override
	protected View getRowView(QuestionThreadModel vo, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout("active_adapter_item2"), parent, false);
		}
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
		// The drawable is always reset, to 0 when no state applies, so a recycled row loses its
		// old icon.
		state.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		// INVISIBLE rather than GONE keeps the row layout the same whether or not there is an
		// icon.
		state.setVisibility(icon != 0 ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(res.getId("tv_title"))).setText(vo.getUserName());
		((TextView) convertView.findViewById(res.getId("tv_summer"))).setText(TextUtils.isEmpty(vo.getContent()) ? "  " : vo.getContent());
		ImageView header = (ImageView) convertView.findViewById(res.getId("tv_header"));
		// No avatar request is made for an empty user id.
		if (!vo.getUserId().isEmpty()) {
			// Same URL form and cache tag as the avatar on the home page, so a newly uploaded
			// avatar shows here as well.
			ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl() + vo.getUserId() + ".jpg"
					+ MyHomePageFragment.getTag(mContext), header, options);
		}
		return convertView;
	}
}
