/*
 * Collects a feedback message and posts it to a suggestion endpoint, together with ids from
 * AppSubjectModel and the current user's id and real name. The finish button checks the trimmed
 * text first: blank input shows an error toast, otherwise the text is sent. initView must run
 * before a click, since the handler reads the EditText it finds.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvolor.course.R;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class OpinionActivity extends BaseActivity {

	private EditText et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_finish) {
			String content = et_message.getText().toString().trim();
			// Whitespace-only input counts as empty because of the trim above.
			if (content.equals("")) {
				ToastUtil.show(this, R.string.opinion_error);
			} else {
				// The same text fills both title and content, so the server gets no separate
				// title.
				submit(content, content);
			}
		}
	}
	
	/**
	 * Builds query string parameters and hands them to application.doPost; what the trailing 0,
	 * true and null arguments do is decided inside doPost.
	 */
	public void submit(String title,String content){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", AppSubjectModel.getSuggest_id());
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("siteid", AppSubjectModel.getSuggest_site_id());
		// Assumes a logged-in user; getUserInfo() is dereferenced without a null check.
		params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
		params.addQueryStringParameter("user_realname", application.getUserInfo().getUser_realname());
		String baseUrl = "http://jc.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_News/m/addSuggest";
		application.doPost(this, baseUrl, params,0,true,null);

	}
	

	public void initView() {
		et_message = (EditText) findViewById(R.id.et_message);
	}

	public void initData(Bundle savedInstanceState) {
	}
}
