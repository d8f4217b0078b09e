/*
 * Shows a course's record as HTML in a WebView. onCreate finds the view, reads the course id from
 * saved state or the "id" extra, and then requests the record. On success the response's content
 * is rendered by AppTools.webViewLoadHtml, while a failed request or an unparseable reply both end
 * in the same data-format toast.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IcourseRecordInfoModel;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CourseRecordInfoActivity extends BaseActivity {

	private WebView webview;
	private String courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_record_info);
		initView();
		initData(savedInstanceState);
		// Runs after initData because the request needs courseId.
		getRecordInfo();

	}
	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			finish();

		}
	}

	public void getRecordInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module",AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", courseId);
		// Goes straight to the network, with no cache lookup or connectivity check.
		application.getDataList(this, "http://api.school.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/courseRecord", params, getRecordInfoCallBack, false);
	}
	RequestCallBack getRecordInfoCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					// Prints the raw response to standard output before parsing it.
					System.out.println(responseInfo.result.toString());
					IcourseRecordInfoModel iModel = new IcourseRecordInfoModel().json2Ojbect(responseInfo.result.toString());
					// Nothing is loaded into the WebView when the reply has no data object.
					if (iModel != null && iModel.getData() != null) {
						AppTools.webViewLoadHtml(iModel.getData().getContent(), webview, CourseRecordInfoActivity.this);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(CourseRecordInfoActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.show(CourseRecordInfoActivity.this, R.string.data_format_error);
		}
	};
	
	public void initView() {
		webview = (WebView) findViewById(R.id.webview);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle = null;
		// Saved state takes priority over extras; the key matches the one onSaveInstanceState
		// writes.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = this.getIntent().getExtras();
		}
		if (bundle != null) {
			courseId = bundle.getString("id");
		}
	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", courseId);
		super.onSaveInstanceState(outState);
	}

}
