/*
 * Fetches one article through VoiceInformationAgent. In the callback, a reply counts as valid only
 * when its status and head code match; Gson then turns the body into an ArticleDetailVo. The
 * callback posts either showArticle or a toast to the UI thread. mMain and showArticle are
 * protected so a subclass can add more views to the same page.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneno.smw.business.voice.vo.ArticleDetailVo;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;

import org.json.JSONObject;

/**
 * 资讯详情: the article of the "articleId" extra from the information service, its title, time and
 * text; VoiceInfoImageArticleDetailActivity shows a picture article the same way with its pictures.
 */
public class VoiceInfoArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Protected so subclasses can find their own views in the page after addPage.
	 */
	protected View mMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMain = addPage("voice_info_article_detail", "资讯详情");
		btn_topright.setVisibility(View.INVISIBLE);

		requestArticle(getIntent().getStringExtra("articleId"));
	}

	private void requestArticle(String articleId) {
		new VoiceInformationAgent().getArticleDetail(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				ArticleDetailVo article = null;
				// Success needs status 200, a non-null object and head.rtnCode "000000"; any other
				// reply leaves article null and ends in the toast.
				if (status == 200 && jsonObj != null
						&& jsonObj.optJSONObject("head").optString("rtnCode").equals("000000")) {
					// The body is read as a string and Gson maps its fields onto ArticleDetailVo.
					article = new Gson().fromJson(jsonObj.optString("body"), ArticleDetailVo.class);
				}
				final ArticleDetailVo detail = article;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (detail != null) {
							showArticle(detail);
						} else {
							DialogUtil.toast(VoiceInfoArticleDetailActivity.this, "文章获取失败，请稍后尝试");
						}
					}
				});
			}
		}, articleId);
	}

	/**
	 * Subclasses override this and call it first, then add their own parts to the page.
	 */
	protected void showArticle(ArticleDetailVo article) {
		ResUtil res = ResUtil.getResofR(this);
		((TextView) mMain.findViewById(res.getId("tv_article_title"))).setText(article.getName());
		((TextView) mMain.findViewById(res.getId("tv_article_time"))).setText(article.getPubTime());
		// Null content becomes an empty string so Html.fromHtml always gets text; the content is
		// shown as rendered HTML rather than as raw markup.
		String content = article.getContent() == null ? "" : article.getContent();
		((TextView) mMain.findViewById(res.getId("tv_article_content"))).setText(Html.fromHtml(content));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(this).getId("btn_topleft")) {
			finish();
		}
	}
}
