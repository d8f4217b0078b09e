/*
 * Shows the page of the UserAppModel passed in the "wap" extra inside a WebView, with the model's
 * name as the title. initView must run before initData, which uses the views it finds. A loading
 * bar covers the hidden WebView until onPageFinished swaps them, and network images stay blocked
 * during the load.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.UserAppModel;

public class OpenWapAppActivity extends BaseActivity {

	private TextView menu_title;
	private WebView webview;
	private LinearLayout loading_bar;
	private UserAppModel wap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wap);
		initView();
		initData(savedInstanceState);
	}
	
	
	/**
	 * Only the back button is handled; it closes the activity after starting the click animation.
	 */
	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if(v.getId() == R.id.back_img_btn){
			finish();
		}
	}
	

	public void initView() {
		menu_title = (TextView)this.findViewById(R.id.menu_title);
		loading_bar = (LinearLayout)findViewById(R.id.loading_bar);
		webview = (WebView)findViewById(R.id.webview);
		webview.setBackgroundColor(getResources().getColor(R.color.resource_tab));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// This second cache mode call replaces the one above, so pages are never read from the
		// cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	
		webview.getSettings().setSupportZoom(false);	
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	public void initData(Bundle savedInstanceState) {
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){			
			wap = (UserAppModel) bundle.getSerializable("wap");
		}
		
		// With no extras or no model nothing is loaded and the title stays unset.
		if(wap!=null){
			menu_title.setText(wap.getName());	
			
			loading_bar.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					webview.setVisibility(View.VISIBLE);
					loading_bar.setVisibility(View.GONE);
					webview.getSettings().setBlockNetworkImage(false);
				}
			});

			try{
				webview.loadUrl(wap.getUrl());	
				// Images are blocked right after the load starts; the client's onPageFinished
				// unblocks them.
				webview.getSettings().setBlockNetworkImage(true);
			}catch (Exception e) {
			}			
		}
	}
}
