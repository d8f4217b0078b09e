/*
 * Lets the user change stage from a list, then finds the matching subject and first textbook
 * before saving all three. The rows come from the cached stage list, and tapping a row moves the
 * check mark and sets semester. The finish button starts a chain of two requests. getSubject asks
 * for the children of the chosen stage and keeps the subject whose code equals the app's.
 * getTextBook then asks for that subject's children and takes the first. Only when textbooks
 * arrive are semester, subject and textbook set on the application and cached, so a stop at an
 * earlier step leaves the stored choice as it was.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.SemesterDialogAdapter;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IsemesterModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class SemesterDialogActivity extends BaseActivity {

	private TextView menu_title;
	private ListView listView;
	private SemesterDialogAdapter adapter;
	private ArrayList<SemesterModel> semesterList;
	private SemesterModel semester; // 学期
	private SemesterModel textbook;// 教材
	private SemesterModel subject; // 学科

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_semester_choose_dialog);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			finish();
		} else if (v.getId() == R.id.btn_finish) {
			getSubject();
		}
	}

	// 获取学科
	public void getSubject() {
		RequestParams params = new RequestParams();
		// Needs a semester to be selected; with none saved and no row tapped, the user is asked for one.
		if (semester == null) {
			ToastUtil.show(this, R.string.title_semester);
			return;
		}
		// The chosen stage's id is the parent whose children, the subjects, are requested.
		params.addQueryStringParameter("id", String.valueOf(semester.getId()));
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
						// Picks the first subject whose code matches the app's subject code; if
						// none matches, subject is null and nothing is committed.
						subject = null;
						for (int i = 0; i < subjectList.size(); i++) {
							if (subjectList.get(i).getCode()
									.equals(AppSubjectModel.getCode())) {
								subject = subjectList.get(i);
								break;
							}
						}
					}
					// Reached only after the subject loop, so getTextBook uses the subject it
					// found.
					getTextBook();
				} catch (Exception e) {
					ToastUtil.show(SemesterDialogActivity.this,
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
		// subject is the match from getSubjectCallBack, and this request lists that subject's
		// textbooks.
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
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().size() > 0) {
						// The subject's first textbook becomes the current one, and the full list
						// is cached so that another can be chosen later.
						textbook = iModel.getData().get(0);
						mCache.put(CacheFileName.TEXTBOOK_List, iModel.getData());
						// All three values are saved together, only at this point.
						application.setSemester(semester);
						mCache.put(CacheFileName.SEMESTER, semester);
						application.setSubject(subject);
						mCache.put(CacheFileName.SUBJECT, subject);
						application.setTextbook(textbook);
						mCache.put(CacheFileName.TEXTBOOK, textbook);
						// Result code 1 is set only here; leaving through the back button returns
						// without it.
						setResult(1);
						// With no textbooks in the response, the dialog stays open and shows no
						// message.
						finish();
					}
				}
			} catch (Exception e) {
				ToastUtil.show(SemesterDialogActivity.this,
						R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	public void initView() {
		menu_title = (TextView) findViewById(R.id.menu_title);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a row other than the checked one moves the check mark and redraws the list,
				// while semester is updated on every tap.
				if (semester == null || !semesterList.get(position).getId()
						.equals(semester.getId())) {
					adapter.setCheckId(semesterList.get(position).getId());
					adapter.notifyDataSetChanged();
				}
				semester = semesterList.get(position);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void initData(Bundle savedInstanceState) {
		try {
			// A cache read error is swallowed, and the empty-list fallback below takes over.
			semesterList = (ArrayList<SemesterModel>) mCache
					.getAsObject(CacheFileName.SEMESTER_LIST);
		} catch (Exception e) {
		}
		if (semesterList == null) {
			semesterList = new ArrayList<SemesterModel>();
		}
		// The stage already stored on the application is preselected. If there is none, getSubject
		// asks the user to pick one.
		semester = application.getSemester();
		adapter = new SemesterDialogAdapter(this, semesterList, application, 0);
		listView.setAdapter(adapter);
		if (semester != null) {
			adapter.setCheckId(semester.getId());
		}
		menu_title.setText(getString(R.string.title_semester));
	}

}
