/*
 * First step of asking a question: the user types text while a counter shows the characters left,
 * and Next passes the trimmed text as "content" to AddQuestionChooseActivity with request code 1.
 * When that screen returns result code 1, this screen also sets result 1 and finishes, so both
 * close together.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;

public class AddQuestionActivity extends BaseActivity {

	private TextView tv_question;
	private TextView tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_add);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_next) {
			String content = tv_question.getText().toString().trim();
			if (content.equals("")) {
				ToastUtil.show(this, R.string.question_error); // 提示不能为空
			} else {
				Bundle bd = new Bundle();
				bd.putString("content", content);
				AppTools.toIntent(this, bd, AddQuestionChooseActivity.class, 1);
			}
		}
	}

	/** 初始化视图 */
	public void initView() {
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// The limit is parsed from tv_count's hint text; for example, a hint of "200" gives a
		// limit of 200.
		final int MAX_COUNT = Integer.valueOf(tv_count.getHint().toString()
				.trim());
		tv_question.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count equals limit minus current length, so a limit of 200 with 30
				// characters shows 170. Nothing here stops typing past the limit, so the count can
				// go below zero.
				int c = MAX_COUNT - temp.length();
				tv_count.setText("" + c);
			}
		});
	}

	/** 初始化数据 */
	public void initData(Bundle savedInstanceState) {

	}

	/** 当另一个Activity返回结果时执行该方法 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
