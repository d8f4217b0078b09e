/*
 * Lets the user pick students of a course to receive a medal impression, with a name filter over
 * the list. onCreate finds the views and restores the medal and course id from saved state or
 * intent extras. It then loads the student list from the ACache entry if that entry holds any
 * students, and otherwise from the server when a network is available. The full list lives in
 * dataList, and every adapter gets a filtered copy plus the shared ckIds list, which is cleared
 * whenever the filter text changes. Submit joins ckIds into a comma-separated string and posts it
 * with the medal's fields.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.CourseImpressStudentAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IstudentModel;
import com.dalvolor.course.model.MedalModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CourseImpressStudentActivity extends BaseActivity {

	/**
	 * Full unfiltered student list; searchStudent filters it and the cache stores it.
	 */
	private ArrayList<UserInfoModel> dataList;
	private CourseImpressStudentAdapter adapter;
	private ListView listView;

	private TextView tv_menu_title;
	private String course_id;
	private MedalModel medal;
	/**
	 * Selected student ids, passed by reference to each adapter and read by the submit click;
	 * emptied on every filter change.
	 */
	private ArrayList<String> ckIds;
	/**
	 * Cache key built in getStudent from the list URL and its parameters, so each course id gets
	 * its own cache entry.
	 */
	private String cacheFile;

	private TextView tv_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_impression_student);
		// Must be set before getStudent, which reads and writes mCache.
		mCache = ACache.get(CourseImpressStudentActivity.this);
		// initView runs first because initData writes to tv_menu_title and binds listView.
		initView();
		initData(savedInstanceState);
		getStudent();

	}

	/**
	 * Replaces dataList with the server's students, shows them filtered by the current search
	 * text, and caches the full list under cacheFile. Any exception in parsing or display ends in
	 * a data-format toast, while a failed request does nothing.
	 */
	RequestCallBack getStudentCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IstudentModel iModel = new IstudentModel().json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null) {
						dataList.clear();
						dataList.addAll(iModel.getData());
						// A fresh adapter is bound so that a filter typed before the response
						// arrived still applies to the new rows.
						adapter = new CourseImpressStudentAdapter(CourseImpressStudentActivity.this, searchStudent(tv_text.getText().toString()), ckIds, application);
						listView.setAdapter(adapter);

						// A later getStudent for the same course reads this entry instead of
						// calling the server.
						mCache.put(cacheFile, dataList);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(CourseImpressStudentActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	/**
	 * Posts one impression of the current medal for the given comma-separated student ids; medal
	 * is read unguarded here, so it must have come from the bundle.
	 */
	public void setImpression(String student_ids) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("emotional", "1");// 情感
		params.addQueryStringParameter("field", medal.getMedal_field());// 领域
		params.addQueryStringParameter("medal_id", medal.getId());
		params.addQueryStringParameter("medal_name", medal.getMedal_name());
		params.addQueryStringParameter("student_ids", student_ids);
		params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
		params.addQueryStringParameter("course_id", course_id);
		application.doPost(CourseImpressStudentActivity.this, "http://api.school.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/addImpressionForCourse", params, 2, true, null);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_sbumit) {

			// Nothing is sent when no student is checked.
			if (ckIds != null && ckIds.size() != 0) {
				String students = "";
				for (String id : ckIds) {
					// Example: ckIds ["12","7"] builds "12,7," and the trim below leaves "12,7".
					students += id + ",";
				}
				if (students.length() > 1) {
					students = students.substring(0, students.length() - 1);

				}
				setImpression(students);

			}

		}
	}

	public void getStudent() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", course_id);
		cacheFile = AppTools.getCacheFileName("http://api.school.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/studentListByCourse", params);
		// A cached non-empty list is shown as it is and no request is made for it.
		ArrayList<UserInfoModel> tmpData = (ArrayList<UserInfoModel>) mCache.getAsObject(cacheFile);
		if (tmpData != null && tmpData.size() > 0) {
			dataList.clear();
			dataList.addAll(tmpData);
			// The adapter from initData wraps dataList itself, so notifying it is enough to show
			// the cached rows.
			adapter.notifyDataSetChanged();
		} else {
			// With no cache entry and no network, the list stays empty and no message is shown.
			if (DoDoApplication.isNetworkAvailable(this)) {
				application.getDataList(this, "http://api.school.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/studentListByCourse", params, getStudentCallBack, false);
			}
		}
	}

	public void initView() {
		tv_menu_title = (TextView) findViewById(R.id.tv_menu_title);
		listView = (ListView) findViewById(R.id.listView);
		
		tv_text = (TextView) findViewById(R.id.tv_text);
		// Each text change refilters dataList, binds a new adapter and drops all checked ids, so
		// no checked id carries over to a new filter.
		tv_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keyWord = s.toString();
				ArrayList<UserInfoModel> seach_users = searchStudent(keyWord);
				// Both this callback and afterTextChanged run for each edit, so the list is
				// rebuilt twice per change.
				ckIds.clear();
				adapter = new CourseImpressStudentAdapter(CourseImpressStudentActivity.this, seach_users, ckIds, application);
				listView.setAdapter(adapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyWord = s.toString();
				ArrayList<UserInfoModel> seach_users = searchStudent(keyWord);
				ckIds.clear();
				adapter = new CourseImpressStudentAdapter(CourseImpressStudentActivity.this, seach_users, ckIds, application);
				listView.setAdapter(adapter);

			}
		});
		
		tv_text.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Enter only hides the soft keyboard; returning true consumes the key so the view
				// does not act on it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) (v.getContext()
							.getSystemService(CourseImpressStudentActivity.this.INPUT_METHOD_SERVICE));
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					handled = true;
				}
				return handled;
			}
		});
		
	}
	
	/**
	 * Returns students whose real name or PY value contains keyWord as a case-sensitive substring,
	 * in dataList order; an empty keyword keeps every row. Needs dataList created by initData.
	 */
	public ArrayList<UserInfoModel> searchStudent(String keyWord) {
		ArrayList<UserInfoModel> seach_members = new ArrayList<UserInfoModel>();

		for (int i = 0; i < dataList.size(); i++) {
			UserInfoModel tempData = dataList.get(i);
			if (tempData.getUser_realname().toString().contains(keyWord) || tempData.getPY().contains(keyWord)) {
				seach_members.add(tempData);
			}

		}

		return seach_members;
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle = null;
		// Saved state wins over intent extras, so a recreated activity reuses what
		// onSaveInstanceState stored.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = this.getIntent().getExtras();
		}
		if (bundle != null) {
			medal = (MedalModel) bundle.getSerializable("medal");
			course_id = bundle.getString("course_id");
			tv_menu_title.setText(medal.getMedal_name());

		}
		// Created after the bundle is read and before getStudent, which fills dataList.
		ckIds = new ArrayList<String>();
		dataList = new ArrayList<UserInfoModel>();
		adapter = new CourseImpressStudentAdapter(CourseImpressStudentActivity.this, dataList, ckIds, application);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones initData reads back.
		outState.putSerializable("medal", medal);
		outState.putString("course_id", course_id);
		super.onSaveInstanceState(outState);
	}

}
