/*
 * Shows the page whose URL arrives in the KEY_WEB_URL extra, in a WebView with JavaScript enabled.
 * Links keep loading in the same view. The page title replaces the screen title as soon as it
 * arrives.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示 banner 等处传来的网页，地址在 extra "key_web_url" 中
 */
public class WebActivity extends BaseSLActivity {
	public static final String KEY_WEB_URL = "key_web_url";
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initLayout();
	}

	private void initLayout() {
		setTitles(R.string.title_web);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页面打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 标题栏显示网页的标题
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each new page's title overwrites the title_web text set in initLayout.
				setTitles(title);
			}
		});
		String url = getIntent().getStringExtra(KEY_WEB_URL);
		println("WebActivity url:" + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// 先在网页内后退，到第一页再关闭
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy tears down the activity.
		mWebView.destroy();
		super.onDestroy();
	}
}
