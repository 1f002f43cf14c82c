/*
 * Reuses the whole article screen and changes only its title and what showArticle adds. After the
 * base class fills in the title, time and text, each comma-separated image URL becomes an
 * ImageView in ll_article_images. ImageLoader loads each image asynchronously into its view.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.business.voice.vo.ArticleDetailVo;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

/**
 * 图片文章: as the article screen, with the article's pictures (its comma-separated imgUrl) above
 * the text.
 */
public class VoiceInfoImageArticleDetailActivity extends VoiceInfoArticleDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has already built the page and started the article
		// request.
		setTitle("图片详情");
	}

	@Override
	protected void showArticle(ArticleDetailVo article) {
		super.showArticle(article);
		// With a null or empty imgUrl, ll_article_images is left exactly as the layout defines it.
		if (article.getImgUrl() == null || article.getImgUrl().isEmpty()) {
			return;
		}
		ResUtil res = ResUtil.getResofR(this);
		DisplayImageOptions options = UIUtil.imageOptions(this, "com_loading_new_110");
		LinearLayout images = (LinearLayout) mMain.findViewById(res.getId("ll_article_images"));
		// Cleared so that a repeated call does not stack a second set of pictures.
		images.removeAllViews();
		images.setVisibility(View.VISIBLE);
		int width = CommonUtil.getWindowWidth(this);
		for (String url : article.getImgUrl().split(",")) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each picture fills the width at a fixed height of half the window width; for
			// example, 1080 px wide gives 540 px tall, and FIT_CENTER keeps the picture's
			// proportions inside that box.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 2);
			// 10 dp above each picture, converted to pixels for the current screen density.
			lp.topMargin = CommonUtil.dip2px(this, 10);
			images.addView(image, lp);
			ImageLoader.getInstance().displayImage(url, image, options);
		}
	}
}
