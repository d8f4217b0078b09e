/*
 * Runs the second setup step. It uses the stage stored on the application to request the subjects
 * and keeps the one whose code matches the app's. It then requests that subject's textbooks and
 * shows up to five of them as buttons. Tapping a textbook stores it in the cache and on the
 * application and opens LoginActivity. onClick instead ends setup without a new pick: it sets
 * "isFirst" to false and opens MainMenuActivity. When no subject matches, the user is sent back to
 * SemesterActivity.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IsemesterModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.PreferenceUtils;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class TextBookActivity extends BaseActivity {

	private TextView btn_textbook1;
	private TextView btn_textbook2;
	private TextView btn_textbook3;
	private TextView btn_textbook4;
	private TextView btn_textbook5;
	private ArrayList<SemesterModel> semesterList;
	private SemesterModel subject; // 学科数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textbook);
		mCache = ACache.get(this);
		initView();
		getSubject();
	}

	public void onClick(View v) {
		// Clearing "isFirst" ends setup, and the main menu opens with the textbook already chosen.
		PreferenceUtils.setPrefBoolean(this, "isFirst", false);
		AppTools.toIntent(this, MainMenuActivity.class);
		finish();
	}

	// 获取学科
	public void getSubject() {
		RequestParams params = new RequestParams();
		// The stage must already be set on the application, as SemesterActivity does before
		// opening this screen.
		params.addQueryStringParameter("id",
				String.valueOf(application.getSemester().getId()));
		application
				.getDataList(
						this,
						"http://api.service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode",
						params, getSubjectCallBack, true);
	}

	RequestCallBack<String> getSubjectCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IsemesterModel iModel = new IsemesterModel()
							.json2Ojbect(responseInfo.result.toString());
					ArrayList<SemesterModel> subjectList = iModel.getData();
					// The first subject whose code matches is used, and the loop stops there.
					for (int i = 0; i < subjectList.size(); i++) {
						if (subjectList.get(i).getCode()
								.equals(AppSubjectModel.getCode())) {
							subject = subjectList.get(i);
							break;
						}
					}
					// With no subject of the app's code at this stage, the stage is chosen again.
					if (subject == null) {
						ToastUtil.show(TextBookActivity.this, R.string.get_data_fail);
						AppTools.toIntent(TextBookActivity.this, SemesterActivity.class);
						finish();
						return;
					}
					// Unlike SemesterDialogActivity, the subject is saved right away, before its
					// textbooks arrive.
					application.setSubject(subject);
					mCache.put(CacheFileName.SUBJECT, subject);
				}
				getTextBook();
			} catch (Exception e) {
				ToastUtil.show(TextBookActivity.this,
						R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	// 获取教材
	public void getTextBook() {
		RequestParams params = new RequestParams();
		// Must run after getSubjectCallBack has set subject, whose id is the parent of the
		// textbooks requested here.
		params.addQueryStringParameter("id", String.valueOf(subject.getId()));
		application
				.getDataList(
						this,
						"http://api.service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode",
						params, callBack, true);
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IsemesterModel iModel = new IsemesterModel()
							.json2Ojbect(responseInfo.result.toString());
					semesterList = iModel.getData();
					// The same cache key is written by SemesterDialogActivity when it picks a
					// textbook.
					mCache.put(CacheFileName.TEXTBOOK_List, semesterList);
				}
				// The argument is unused by initData.
				initData(null);
			} catch (Exception e) {
				ToastUtil.show(TextBookActivity.this,
						R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	public void initView() {
		btn_textbook1 = (TextView) findViewById(R.id.btn_textbook1);
		btn_textbook2 = (TextView) findViewById(R.id.btn_textbook2);
		btn_textbook3 = (TextView) findViewById(R.id.btn_textbook3);
		btn_textbook4 = (TextView) findViewById(R.id.btn_textbook4);
		btn_textbook5 = (TextView) findViewById(R.id.btn_textbook5);
		// Skipping keeps the textbook already chosen, so it is offered only when there is one.
		findViewById(R.id.btn_skip).setVisibility(application.getTextbook() == null ? View.GONE : View.VISIBLE);
	}

	public void initData(Bundle savedInstanceState) {
		// Buttons are filled only for the entries that exist, up to five. For example, three
		// textbooks show buttons 1 to 3. The other buttons keep their layout visibility and get no
		// listener, and entries after the fifth are not shown.
		if (semesterList != null) {
			if (semesterList.size() > 0) {
				btn_textbook1.setVisibility(View.VISIBLE);
				btn_textbook1.setText(semesterList.get(0).getName());
				btn_textbook1.setOnClickListener(OnClickListener);
			}
			if (semesterList.size() > 1) {
				btn_textbook2.setVisibility(View.VISIBLE);
				btn_textbook2.setText(semesterList.get(1).getName());
				btn_textbook2.setOnClickListener(OnClickListener);
			}
			if (semesterList.size() > 2) {
				btn_textbook3.setVisibility(View.VISIBLE);
				btn_textbook3.setText(semesterList.get(2).getName());
				btn_textbook3.setOnClickListener(OnClickListener);
			}
			if (semesterList.size() > 3) {
				btn_textbook4.setVisibility(View.VISIBLE);
				btn_textbook4.setText(semesterList.get(3).getName());
				btn_textbook4.setOnClickListener(OnClickListener);
			}
			if (semesterList.size() > 4) {
				btn_textbook5.setVisibility(View.VISIBLE);
				btn_textbook5.setText(semesterList.get(4).getName());
				btn_textbook5.setOnClickListener(OnClickListener);
			}
		}

	}

	private View.OnClickListener OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			SemesterModel model = null;
			// Button n maps to index n - 1. A button gets this listener only when the list has
			// that entry, so the index exists.
			if (v.getId() == R.id.btn_textbook1) {
				model = semesterList.get(0);
			} else if (v.getId() == R.id.btn_textbook2) {
				model = semesterList.get(1);
			} else if (v.getId() == R.id.btn_textbook3) {
				model = semesterList.get(2);
			} else if (v.getId() == R.id.btn_textbook4) {
				model = semesterList.get(3);
			} else if (v.getId() == R.id.btn_textbook5) {
				model = semesterList.get(4);
			}
			// The pick is cached and set on the application before login, which ends this step.
			mCache.put(CacheFileName.TEXTBOOK, model);
			application.setTextbook(model);
			AppTools.toIntent(TextBookActivity.this, LoginActivity.class);
			finish();
		}
	};

}
