/*
 * Shows one research review: a title bar naming its author with their icon, then the review's
 * title, time and HTML body, fetched by id from the lessons interface. onCreate binds the views,
 * reads the id, author name and icon from the saved state or the launch extras, then sends the
 * detail request. getReviewCallBack fills the WebView and text views once the JSON parses.
 * onSaveInstanceState writes the three strings back, so a recreated screen repeats the same
 * request.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.IblogModel;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ResearchReviewInfoActivity extends BaseActivity{
	
	private TextView tv_menu_title,tv_title,tv_time;
	private String reviewId,user_real_name,user_icon;
	private ImageView img_icon;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_review_info);
		initView();
		initData(savedInstanceState);
		// Runs after initData so the request carries the id read from the bundle; if no bundle
		// exists, reviewId stays null.
		getReviewInfo();
	}
	
	/**
	 * Handles taps routed from the layout; only the back button is acted on, and it closes the
	 * screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img_btn:
			finish();
			break;
		}
	}
	
	/**
	 * Sends the review id as the "id" query parameter; the answer arrives in getReviewCallBack.
	 */
	public void getReviewInfo()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", this.reviewId);
		application.getDataList(this, "http://lessons.example/"
				+ "interface/index/app_key/" + "YOUR_APP_KEY"
				+ "/c/Models_Interface_News/m/getDetail", 
				params,getReviewCallBack,false);
	}

	RequestCallBack getReviewCallBack= new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try{
				// An absent response or result, or a model without data, ends the callback quietly
				// and leaves the views as they were.
				if(responseInfo==null||responseInfo.result==null)	return;
				IblogModel iModel=new IblogModel().json2Ojbect(responseInfo.result.toString());
				if(iModel==null||iModel.getData()==null)	return;
				AppTools.webViewLoadHtml(iModel.getData().getBlog_content(),webview, ResearchReviewInfoActivity.this);
				tv_title.setText(iModel.getData().getBlog_title());
				// The blog time is converted by TimeStamp2Date and then formatted by getDate
				// before display.
				tv_time.setText(AppTools.getDate(AppTools.TimeStamp2Date(iModel.getData().getBlog_time())));
			}catch (Exception e) {
				// Any exception while parsing or filling the views shows a data format toast;
				// views already set before the failure keep their new text.
				ToastUtil.show(ResearchReviewInfoActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any network failure shows a connection toast, and the views stay empty.
			ToastUtil.show(ResearchReviewInfoActivity.this, R.string.network_connection_fail);
		}
	};
	
	public void initView()
	{
		tv_menu_title = (TextView) findViewById(R.id.tv_menu_title);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		webview = (WebView) findViewById(R.id.webview);
	}

	public void initData(Bundle savedInstanceState)
	{
		// Saved state is preferred over the intent extras, so a recreated activity uses the values
		// written in onSaveInstanceState.
		Bundle bundle=null;
		if (savedInstanceState != null)
		{
			bundle = savedInstanceState;
		}
		else
		{
			bundle = getIntent().getExtras();
		}
		if(bundle!=null)
		{
			this.reviewId=bundle.getString("id");
			this.user_real_name=bundle.getString("user_real_name");
			this.user_icon=bundle.getString("user_icon");
			// The user_review_info string is used as a format with the author's name as its
			// argument.
			tv_menu_title.setText(String.format(getResources().getString(R.string.user_review_info), user_real_name));
			// The icon is loaded only when a URL was supplied; otherwise the ImageView keeps its
			// layout default.
			if(user_icon!=null)
				application.bitmapUtils.display(img_icon,user_icon);
		}
	}
	  @Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones initData reads.
		outState.putString("id", this.reviewId);
		outState.putString("user_real_name", this.user_real_name);
		outState.putString("user_icon", this.user_icon);
		super.onSaveInstanceState(outState);
	}
}
