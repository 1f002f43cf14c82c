package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.utils.ResUtil;

/**
 * A web page of a service, an outer article or a reward task: the "url" extra in a WebView. The top
 * bar (shown unless "display_top_bar" is false) holds back, the "title" and, unless "is_hide_right",
 * a share button for pages that can be shared ("shared_tag", or an article's "shared_url"); it shares
 * "shared_title"/"shared_content"/"shared_url", falling back to the title and the page's url.
 */
public class PluginActivity extends BaseActivity {

	private WebView mWebView;
	private DFHPlugin mPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mPlugin = new DFHPlugin(this, mWebView);
		mWebView.addJavascriptInterface(mPlugin, DFHPlugin.JS_NAME);
		llMainContainer.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		llTitlebar.setVisibility(intent.getBooleanExtra("display_top_bar", true) ? View.VISIBLE : View.GONE);
		setTitle(title);
		btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_back"));
		btn_topleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		String sharedUrl = intent.getStringExtra("shared_url");
		boolean canShare = intent.getBooleanExtra("shared_tag", false) || !TextUtils.isEmpty(sharedUrl);
		if (canShare && !intent.getBooleanExtra("is_hide_right", false)) {
			final String shareUrl = TextUtils.isEmpty(sharedUrl) ? url : sharedUrl;
			String sharedTitle = intent.getStringExtra("shared_title");
			final String shareTitle = TextUtils.isEmpty(sharedTitle) ? title : sharedTitle;
			final String shareContent = intent.getStringExtra("shared_content");
			btn_topright.setText("分享");
			btn_topright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
					send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(shareContent) ? shareTitle + " " + shareUrl
							: shareContent + " " + shareUrl);
					startActivity(Intent.createChooser(send, "分享"));
				}
			});
		} else {
			btn_topright.setVisibility(View.INVISIBLE);
		}

		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlugin.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Back through the page's history, then out of the screen. */
	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
