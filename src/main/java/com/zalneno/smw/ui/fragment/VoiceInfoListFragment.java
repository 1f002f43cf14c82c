/*
 * Supplies ChannelPageFragment's hooks for news articles. channelAt maps a page position to a
 * channel name. requestPage loads one page of that channel for the saved city through
 * VoiceInformationAgent and hands back the parsed list, or null on failure, through post with the
 * generation it was given. getRowView builds the rows, and onRowClick starts a detail screen
 * through openArticle, which NoticeListFragment shares.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * One page of VoiceListActivity: the articles of the channel at its position in
 * VoiceListActivity.mChannelList (by channel name, newest first), a page more when the list is
 * scrolled to its end; a tap opens the article as ActiveAdapter.gotoArticleDetail does.
 */
public class VoiceInfoListFragment extends ChannelPageFragment<ArticleBasicVo> {

	public VoiceInfoListFragment() {
		super("com_loading_new_110", 0);
	}

	public static VoiceInfoListFragment newInstance(int position) {
		// atPosition stores only the index on the new page, so the channel shown is whatever sits
		// at that index in mChannelList when it is looked up.
		return atPosition(new VoiceInfoListFragment(), position);
	}

	@Override
	protected String channelAt(int position) {
		List<ChannelItem> channels = VoiceListActivity.mChannelList;
		// Returns null, not an exception, when the channel list is not loaded or has fewer entries
		// than this position; for example, position 5 with 4 channels gives null.
		return channels != null && position < channels.size() ? channels.get(position).channelName : null;
	}

	@Override
	protected void requestPage(String channel, int pageNo, final int generation) {
		// The city code saved in shared preferences is sent with the request, so the list is that
		// city's articles of the channel.
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		new VoiceInformationAgent().getVoiceInformationListByChannelName(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				List<ArticleBasicVo> list = null;
				// A list is parsed only for HTTP status 200 with head.rtnCode "000000"; any other
				// answer leaves list null.
				if (status == 200 && jsonObj != null
						&& jsonObj.optJSONObject("head").optString("rtnCode").equals("000000")) {
					// The body is a JSON string holding an array; the TypeToken gives Gson the
					// element type ArticleBasicVo, which a plain List class would lose.
					list = new Gson().fromJson(jsonObj.optString("body"), new TypeToken<List<ArticleBasicVo>>(){}.getType());
				}
				// Posted in every case, null included, with the generation passed in returned
				// unchanged beside the result.
				post(generation, list);
			}
		}, channel, "0", Integer.toString(pageNo), Integer.toString(PAGE_SIZE), cityId);
	}

	@Override
	protected void onRowClick(ArticleBasicVo article) {
		openArticle(this, article);
	}

	/**
	 * As ActiveAdapter.gotoArticleDetail: an outer article opens its outer URL in PluginActivity (none:
	 * nothing happens), a business type containing "3" the picture article screen, the others the
	 * article screen. NoticeListFragment opens its notices so too.
	 */
	static void openArticle(BaseFragment fragment, ArticleBasicVo article) {
		Intent intent;
		if (article.isOuter()) {
			// An outer article without a URL has nothing to open, so no screen is started.
			if (article.getOuterUrl() == null) {
				return;
			}
			intent = new Intent(fragment.mContext, PluginActivity.class);
			intent.putExtra("url", article.getOuterUrl());
			intent.putExtra("title", article.getName());
			intent.putExtra("is_micro_topic", true);
			intent.putExtra("display_top_bar", false);
			intent.putExtra("serviceid", "");
			if (article.getImgUrl() != null) {
				// Only the first entry of a comma-separated picture list is shared; for example,
				// "a.jpg,b.jpg" gives "a.jpg".
				intent.putExtra("shared_image", article.getImgUrl().split(",")[0]);
			}
		} else {
			// indexOf matches "3" anywhere in the type string, so types such as "13" or "3,5" also
			// open the picture screen.
			if (article.getBusinesstype().indexOf("3") >= 0) {
				intent = new Intent(fragment.mContext, VoiceInfoImageArticleDetailActivity.class);
			} else {
				intent = new Intent(fragment.mContext, VoiceInfoArticleDetailActivity.class);
			}
			intent.putExtra("articleId", article.getId());
			intent.putExtra("commentCount", article.getCommentCount());
		}
		// These share extras are added on both paths, to outer and inner articles alike.
		intent.putExtra("shared_url", article.getPubPath());
		intent.putExtra("shared_content", article.getSummary());
		intent.putExtra("shared_title", article.getName());
		fragment.startActivity(intent);
	}

	/** The rows of tab 1's news card (active_adapter_item1): title, summary and the first picture. */
	@Override
	protected View getRowView(ArticleBasicVo vo, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		if (convertView == null) {
			// A recycled row is reused as it is. A fresh row is inflated with parent for its
			// layout params but is not attached to it.
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout("active_adapter_item1"), parent, false);
		}
		((TextView) convertView.findViewById(res.getId("tv_title"))).setText(vo.getName());
		((TextView) convertView.findViewById(res.getId("tv_summer"))).setText(vo.getSummary());
		final ImageView image = (ImageView) convertView.findViewById(res.getId("iv_image"));
		// A missing or empty picture string hides the image view, so only title and summary show.
		if (vo.getImgUrl() != null && !vo.getImgUrl().isEmpty()) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(vo.getImgUrl().split(",")[0], image, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed load hides the picture. The completion callback shows it again,
					// which matters when a recycled row was hidden by an earlier failure.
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
