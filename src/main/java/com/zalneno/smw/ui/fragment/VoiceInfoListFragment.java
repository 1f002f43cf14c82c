package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoImageArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of VoiceListActivity: the articles of the channel at its position in
 * VoiceListActivity.mChannelList (by channel name, newest first), a page more when the list is
 * scrolled to its end; a tap opens the article as ActiveAdapter.gotoArticleDetail does.
 */
public class VoiceInfoListFragment extends BaseFragment {

	private static final int PAGE_SIZE = 10;

	private View mContentView;
	private ListView mListView;
	private TextView mEmptyView;
	private final List<ArticleBasicVo> mArticles = new ArrayList<ArticleBasicVo>();
	private ArticleAdapter mAdapter;
	private Handler mHandler = new Handler();
	private DisplayImageOptions options;

	private String mChannelName;
	/** Counts the loads started afresh; a reply of an earlier one is dropped. */
	private int mGeneration;
	private int mNextPage;
	private boolean mLoading;
	private boolean mHasMore;

	public static VoiceInfoListFragment newInstance(int position) {
		VoiceInfoListFragment fragment = new VoiceInfoListFragment();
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
		options = UIUtil.imageOptions(mContext, "com_loading_new_110");
		mAdapter = new ArticleAdapter();
		mListView.setAdapter(mAdapter);

		// the channel at this page's position now: the list may have been reordered since
		int position = getArguments().getInt("position");
		List<ChannelItem> channels = VoiceListActivity.mChannelList;
		mChannelName = channels != null && position < channels.size() ? channels.get(position).channelName : null;
		mGeneration++;
		mArticles.clear();
		mNextPage = 0;
		mHasMore = mChannelName != null;
		mLoading = false;
		requestNextPage();
	}

	private void requestNextPage() {
		if (mLoading || !mHasMore) {
			return;
		}
		mLoading = true;
		final int generation = mGeneration;
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		new VoiceInformationAgent().getVoiceInformationListByChannelName(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				List<ArticleBasicVo> list = null;
				if (status == 200 && jsonObj != null
						&& jsonObj.optJSONObject("head").optString("rtnCode").equals("000000")) {
					list = new Gson().fromJson(jsonObj.optString("body"), new TypeToken<List<ArticleBasicVo>>(){}.getType());
				}
				final List<ArticleBasicVo> page = list;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation == mGeneration) {
							showPage(page);
						}
					}
				});
			}
		}, mChannelName, "0", Integer.toString(mNextPage), Integer.toString(PAGE_SIZE), cityId);
	}

	/** Adds a page of articles (null: the request failed, the next scroll to the end tries again). */
	private void showPage(List<ArticleBasicVo> page) {
		mLoading = false;
		if (page != null) {
			mArticles.addAll(page);
			mNextPage++;
			mHasMore = page.size() == PAGE_SIZE;
			mAdapter.notifyDataSetChanged();
		}
		mEmptyView.setVisibility(mArticles.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoArticleDetail(mArticles.get(position));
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

	/**
	 * As ActiveAdapter.gotoArticleDetail: an outer article opens its outer URL in PluginActivity (none:
	 * nothing happens), a business type containing "3" the picture article screen, the others the
	 * article screen.
	 */
	private void gotoArticleDetail(ArticleBasicVo article) {
		Intent intent;
		if (article.isOuter()) {
			if (article.getOuterUrl() == null) {
				return;
			}
			intent = new Intent(mContext, PluginActivity.class);
			intent.putExtra("url", article.getOuterUrl());
			intent.putExtra("title", article.getName());
			intent.putExtra("is_micro_topic", true);
			intent.putExtra("display_top_bar", false);
			intent.putExtra("serviceid", "");
			if (article.getImgUrl() != null) {
				intent.putExtra("shared_image", article.getImgUrl().split(",")[0]);
			}
		} else {
			if (article.getBusinesstype().indexOf("3") >= 0) {
				intent = new Intent(mContext, VoiceInfoImageArticleDetailActivity.class);
			} else {
				intent = new Intent(mContext, VoiceInfoArticleDetailActivity.class);
			}
			intent.putExtra("articleId", article.getId());
			intent.putExtra("commentCount", article.getCommentCount());
		}
		intent.putExtra("shared_url", article.getPubPath());
		intent.putExtra("shared_content", article.getSummary());
		intent.putExtra("shared_title", article.getName());
		startActivity(intent);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/** The rows of tab 1's news card (active_adapter_item1): title, summary and the first picture. */
	private class ArticleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArticles.size();
		}

		@Override
		public Object getItem(int position) {
			return mArticles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResUtil res = ResUtil.getResofR(mContext);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(res.getLayout("active_adapter_item1"), parent, false);
			}
			ArticleBasicVo vo = mArticles.get(position);
			((TextView) convertView.findViewById(res.getId("tv_title"))).setText(vo.getName());
			((TextView) convertView.findViewById(res.getId("tv_summer"))).setText(vo.getSummary());
			final ImageView image = (ImageView) convertView.findViewById(res.getId("iv_image"));
			if (vo.getImgUrl() != null && !vo.getImgUrl().isEmpty()) {
				image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(vo.getImgUrl().split(",")[0], image, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						image.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						image.setVisibility(View.VISIBLE);
					}
				});
			} else {
				image.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
