/*
 * Lets the user write a comment and posts it along with the target's type and id, the user's id
 * and real name, and an empty reply_id. initData reads id and type from saved state or intent
 * extras and picks the title bar colour from type. onSaveInstanceState writes both values back
 * under the same keys.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvolor.course.R;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class AddCommentActivity extends BaseActivity {

	private EditText et_comment;
	private String id;
	private String type;
	private LinearLayout ly_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_add);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_finish) {
			String content = et_comment.getText().toString().trim();
			// Text that is blank after trimming only shows the answer_error toast, and no request
			// is sent.
			if (content.equals("")) {
				ToastUtil.show(this, R.string.answer_error);
				return;
			}
			submit(content);
		}
	}

	public void submit(String content) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("user_id", application.getUserInfo()
				.getUser_id());
		params.addQueryStringParameter("user_name", application.getUserInfo()
				.getUser_realname());
		// reply_id is always sent as an empty string from this screen.
		params.addQueryStringParameter("reply_id", "");

		application.doPost(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/addComment",
				params, 1, true, null);
	}

	public void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		et_comment = (EditText) findViewById(R.id.et_comment);
	}

	/** 初始化数据 */
	public void initData(Bundle savedInstanceState) {
		Bundle bundle;
		if (savedInstanceState != null)
			bundle = savedInstanceState;
		else
			bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			type = bundle.getString("type");
			// A type equal to AppSubjectModel.getComment_resource() gets the resource_info_word
			// colour; every other type gets research_tab_title.
			if (type.equals(AppSubjectModel.getComment_resource()))
				ly_title.setBackgroundColor(getResources().getColor(
						R.color.resource_info_word));
			else
				ly_title.setBackgroundColor(getResources().getColor(
						R.color.research_tab_title));
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", id);
		outState.putString("type", type);
		super.onSaveInstanceState(outState);
	}
}
