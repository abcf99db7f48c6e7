/*
 * Shows a web page in a WebView, taking its URL and title from the launching intent's extras. It
 * enables JavaScript, exposes a JavaScriptObject to pages as "androidObj", and sends file
 * downloads to another app through an ACTION_VIEW intent. Links clicked in the page load in the
 * same view and are appended to its own loadHistoryUrls list. The back key steps back through that
 * list by reloading the previous entry, and finishes the activity when no earlier entry is left.
 */
package com.vellator.jianzhi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellator.jianzhi.util.JavaScriptObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class WebViewAdActivity extends ActBase implements View.OnClickListener,
		DownloadListener {
	/**
	 * Link URLs ending with one of these are skipped by the history loop in
	 * shouldOverrideUrlLoading until a suffix the URL does not end with is reached.
	 */
	public static final String[] IGNORE_SUFFIX = { ".png", ".jpg", ".jpeg",
			".gif", ".css", ".js", ".html", ".htm", "swf" };

	WebView webView;
	/**
	 * Back stack of page URLs, seeded with the start URL in onCreate; the last entry is the page
	 * being shown.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	private final Map<String, String> urlMap = new HashMap<String, String>();

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_view);

		webView = (WebView) findViewById(R.id.webview);
		TextView taskNameView = (TextView) findViewById(R.id.taskName);
		// The activity requires extras; without them getExtras() returns null and this line
		// throws.
		String url = getIntent().getExtras().getString("url");
		String title = getIntent().getExtras().getString("title");
		
		// A missing or empty title falls back to the default heading.
		if(!"".equals(title) && title != null){
			taskNameView.setText(title);
		}else{
			taskNameView.setText("任务详情");
		}
		

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);

		ll_back.setOnClickListener(this);

		WebSettings webSet = webView.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setUseWideViewPort(true);

		// Seeds the history so the first back press on a followed link can return to the start
		// page.
		loadHistoryUrls.add(url);

		webView.loadUrl(url);

		webView.setWebViewClient(new HelloWebViewClient());
		webView.setDownloadListener(this);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// 注入javascript接口
		webView.addJavascriptInterface(new JavaScriptObject(this, webView),
				"androidObj");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the WebView has nothing to go back to, the activity finishes instead.
			if (webView.canGoBack()) {
				try {
					// With only the start page left, the activity finishes.
					if (loadHistoryUrls.size() <= 1) {
						finish();
					}

					if (loadHistoryUrls.size() > 1) {
						int index = loadHistoryUrls.size() - 1;

						loadHistoryUrls
								.remove(index);

						// After dropping the current page, the new last entry is the previous
						// page; it is reloaded and the key is consumed.
						String url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
						urlMap.remove(url);
						webView.loadUrl(url);
						return true;
					}
				} catch (Exception e) {
					// If the history list fails, the WebView's own back navigation is used
					// instead.
					webView.goBack();
				}

			} else {
				finish();
			}
		}
		return false;

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this view, and returning true below stops the system from
			// also handling it.
			view.loadUrl(url);

			// 遇到第一个不匹配的后缀时记录到历史中
			for (String str : IGNORE_SUFFIX) {
				// The loop stops at the first suffix the URL does not end with; there the URL is
				// added to the history unless urlMap already holds it.
				if (url.endsWith(str)) {
					continue;
				}

				if (!urlMap.containsKey(url)) {
					loadHistoryUrls.add(url);
				}
				break;
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are not done in-app: the URL goes to whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is removed from its parent before destroy() so the layout no longer refers
		// to the destroyed view.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			}

		}

	}

}
