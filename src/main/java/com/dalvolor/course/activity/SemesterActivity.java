/*
 * Runs the first step of a setup flow: it requests the list of stages, caches it, and then enables
 * three buttons that each pick one entry by position. A pick is stored both in the cache and on
 * the application. After that TextBookActivity opens and this screen closes. Until the list
 * arrives the buttons have no listener, so taps do nothing.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.IsemesterModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class SemesterActivity extends BaseActivity {

	private TextView btn_xx;
	private TextView btn_cz;
	private TextView btn_gz;
	private ArrayList<SemesterModel> semesterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_semester);
		mCache = ACache.get(this);
		initView();
		getSemester();
	}

	// 获取学期
	public void getSemester() {
		RequestParams params = new RequestParams();
		// The parent id "0" is sent to getBaseNode. TextBookActivity later sends the chosen
		// entry's id to the same endpoint to go one level down.
		params.addQueryStringParameter("id", "0");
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
					// SemesterDialogActivity reads this cached list to offer a change of stage
					// later.
					mCache.put(CacheFileName.SEMESTER_LIST, semesterList);
				}
				// The argument is unused by initData.
				initData(null);
			} catch (Exception e) {
				ToastUtil.show(SemesterActivity.this,
						R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	public void initView() {
		btn_xx = (TextView) findViewById(R.id.btn_xx);
		btn_cz = (TextView) findViewById(R.id.btn_cz);
		btn_gz = (TextView) findViewById(R.id.btn_gz);
	}

	public void initData(Bundle savedInstanceState) {
		// A non-null list attaches the listeners even when it is empty.
		if (semesterList != null) {
			btn_xx.setOnClickListener(OnClickListener);
			btn_cz.setOnClickListener(OnClickListener);
			btn_gz.setOnClickListener(OnClickListener);
		}
	}

	private View.OnClickListener OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			SemesterModel model = null;
			if (v.getId() == R.id.btn_xx) {
				// Each button maps to a fixed position: btn_xx to 0, btn_cz to 1, btn_gz to 2. The
				// list must therefore hold at least three entries in that order.
				model = semesterList.get(0);
			} else if (v.getId() == R.id.btn_cz) {
				model = semesterList.get(1);
			} else if (v.getId() == R.id.btn_gz) {
				model = semesterList.get(2);
			}
			mCache.put(CacheFileName.SEMESTER, model);
			// TextBookActivity reads this value from application.getSemester() as soon as it
			// starts.
			application.setSemester(model);
			AppTools.toIntent(SemesterActivity.this, TextBookActivity.class);
			finish();
		}
	};

}
