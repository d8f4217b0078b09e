/*
 * Opens the account sign-up page in a WebView with JavaScript on and zoom off; the back button
 * closes the activity. A loading bar covers the hidden WebView until onPageFinished swaps them,
 * and network images stay blocked until the page finishes.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dalvolor.course.R;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

	private WebView webview;
	private LinearLayout loading_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		}
	}

	public void initView() {
		webview = (WebView) findViewById(R.id.webview);
		loading_bar = (LinearLayout) findViewById(R.id.loading_bar);
		webview.setBackgroundColor(getResources().getColor(R.color.resource_tab));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// This second cache mode call replaces the one above, so the page is never read from the
		// cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	public void initData(Bundle savedInstanceState) {
		loading_bar.setVisibility(View.VISIBLE);
		webview.setVisibility(View.GONE);
		// The client is set before loadUrl so the first page finish shows the WebView and hides
		// the bar.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webview.setVisibility(View.VISIBLE);
				loading_bar.setVisibility(View.GONE);
				webview.getSettings().setBlockNetworkImage(false);
			}
		});
		// If starting the load throws, the error is ignored and the WebView stays hidden behind
		// the loading bar.
		try {
			webview.loadUrl("https://account.example/wap/UserSignUp/signUp");
			webview.getSettings().setBlockNetworkImage(true);
		} catch (Exception e) {
		}
	}
}
