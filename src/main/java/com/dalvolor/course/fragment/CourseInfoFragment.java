/*
 * Shows one course's details and its lesson record, taking the details first from a local ACache
 * entry and then from the network. onActivityCreated binds the views, restores saved state, then
 * starts two requests. getCourseInfo's callBack caches the parsed CourseInfo, stores it in
 * courseinfo and has showView fill the text views. getRecord's getRecordCallBack hands the record
 * text to showRecord. The add-record button's visibility doubles as state: showRecord hides it
 * once record text exists, and onClick checks it to decide whether tapping the record text opens
 * the record viewer.
 */
package com.dalvolor.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.CourseAddRecordActivity;
import com.dalvolor.course.activity.CourseRecordInfoActivity;
import com.dalvolor.course.config.NumberConfig;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CourseInfo;
import com.dalvolor.course.model.IcourseInfo;
import com.dalvolor.course.model.IcourseRecordModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.util.WeekUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CourseInfoFragment extends BaseFragment {

	/**
	 * Set in onCreateView; initView looks up every child through it, so inflation must come before
	 * onActivityCreated.
	 */
	private View view;
	private String courseId;
	private TextView tv_class_name, tv_school_name, tv_course_sore,
			tv_course_time, tv_courser_week, tv_courser_remark, tv_recored,
			tv_course_allweek, btn_recored;
	private RatingBar course_star;
	private LinearLayout loading_bar;
	/**
	 * Latest details from the cache, the network or saved state; showView reads only this field.
	 */
	private CourseInfo courseinfo;
	/**
	 * Built in getCourseInfo from the endpoint and its params; callBack writes under the same key,
	 * so getCourseInfo must assign it before any response arrives.
	 */
	private String cacheFile_courseInfoFragment;
	RequestCallBack callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourseInfo iModel = new IcourseInfo().json2Ojbect(responseInfo.result
							.toString());

					// Only a response with data replaces courseinfo; otherwise any cached view
					// stays and the loading bar keeps its current state.
					if (null != iModel && null != iModel.getData()) {
						courseinfo = iModel.getData();

						// The third argument is a lifetime handed to ACache; getCourseInfo reads
						// this entry back on the next open.
						mCache.put(cacheFile_courseInfoFragment,
								iModel.getData(), 864000);
						showView();
						loading_bar.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				// A parse or display exception still hides the loading bar before the format-error
				// toast.
				loading_bar.setVisibility(View.GONE);
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}

	};
	RequestCallBack getRecordCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourseRecordModel iModel = new IcourseRecordModel()
							.json2Ojbect(responseInfo.result.toString());
					// Without content, showRecord is not called and the add button keeps the
					// visibility set in the layout.
					if (null != iModel && null != iModel.getData()
							&& iModel.getData().getContent() != null) {
						showRecord(iModel.getData().getContent());
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}

	};

	/**
	 * Stores the id used as course_id in both requests.
	 */
	public CourseInfoFragment(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * Used when the framework re-creates the fragment; courseId then comes from initData.
	 */
	public CourseInfoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache must exist before onActivityCreated, where getCourseInfo reads it.
		mCache = ACache.get(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_course_info, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before getCourseInfo, because a cache hit calls showView at once.
		initView();
		initData(savedInstanceState);
		getCourseInfo();
		getRecord();

	}

	/**
	 * 初始化课程信息
	 */

	public void getCourseInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", courseId);
		// The key follows the module and course_id params, so each course gets its own cache
		// entry.
		cacheFile_courseInfoFragment = AppTools.getCacheFileName(
				"http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/courseInfo",
				params);
		courseinfo =(CourseInfo) mCache
				.getAsObject(cacheFile_courseInfoFragment);
		// A cache hit shows data immediately; the network request below still runs and overwrites
		// it.
		if (null != courseinfo) {
			showView();
			loading_bar.setVisibility(View.GONE);
		}
		// Offline with no cache, the loading bar stays visible.
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(),
					"http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/courseInfo",
					params, callBack, false);
		}
	}

	/**
	 * 初始化课程记录
	 * */
	public void getRecord() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", courseId);
		// Records are not cached, so offline leaves the record area as the layout shows it.
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(),
					"http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/courseRecord",
					params, getRecordCallBack, false);
		}
	}

	public void initView() {
		tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
		tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
		course_star = (RatingBar) view.findViewById(R.id.course_star);
		tv_course_sore = (TextView) view.findViewById(R.id.tv_course_sore);
		tv_course_time = (TextView) view.findViewById(R.id.tv_course_time);
		tv_courser_week = (TextView) view.findViewById(R.id.tv_courser_week);
		tv_course_allweek = (TextView) view
				.findViewById(R.id.tv_course_allweek);
		tv_courser_remark = (TextView) view.findViewById(R.id.tv_courser_remark);
		tv_recored = (TextView) view.findViewById(R.id.tv_recored);
		btn_recored = (TextView) view.findViewById(R.id.btn_recored);
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		// Stays visible until a cache hit or a successful response hides it.
		loading_bar.setVisibility(View.VISIBLE);
		btn_recored.setOnClickListener(onClick);
		tv_recored.setOnClickListener(onClick);

	}

	public void showView() {
		if (null != courseinfo) {
			tv_class_name.setText(courseinfo.getClass_name());
			tv_school_name.setText(courseinfo.getSchool_name());
			tv_course_time.setText(courseinfo.getDate());
			tv_courser_week
					.setText(String.format(
							getResources().getString(R.string.weekDay),
							NumberConfig.numberMap.get(Integer
									.valueOf(courseinfo.getWeek()))));
			tv_courser_remark.setText(courseinfo.getRemark());
			// With an empty or missing score, the score text and rating are left unset.
			Float socre = 0f;
			if (courseinfo.getAppraise_score() != null
					&& !courseinfo.getAppraise_score().equals("")) {
				// Halving then rounding to hundredths: "7.5" gives 3.75, times 100 is 375, rounded
				// 375, divided by 100.0 gives 3.75 stars.
				socre = Float.valueOf(courseinfo.getAppraise_score());
				tv_course_sore.setText(String.format(
						getResources().getString(R.string.course_scores),
						courseinfo.getAppraise_score()));
				// score is out of 10, the rating bar shows it out of 5
				course_star.setRating((float) (Math.round((socre / 2) * 100) / 100.0));
			}
			tv_course_allweek.setText(String.format(getResources().getString(R.string.course_allweek), WeekUtil.getDateOfWeek(courseinfo.getDate())));
		}
	}

	public void showRecord(String content) {
		// Shown first so that empty content leaves the add button visible.
		btn_recored.setVisibility(View.VISIBLE);
		if (null != content && content.length() > 0) {
			// The text passes through AppTools.splitAndFilterString with 200 before display.
			tv_recored.setText(AppTools.splitAndFilterString(content, 200));
			btn_recored.setVisibility(View.GONE);
		}
	}

	public void initData(Bundle savedInstanceState) {
		// Restores the id so requests still carry course_id after re-creation through the
		// no-argument constructor.
		if (savedInstanceState != null) {
			this.courseinfo = (CourseInfo) savedInstanceState
					.getSerializable("courseinfo");
			this.courseId = savedInstanceState.getString("courseId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("courseinfo", courseinfo);
		outState.putString("courseId", courseId);
		super.onSaveInstanceState(outState);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			if (v.getId() == R.id.tv_recored) {
				// A hidden add button means record text exists, so only then is the viewer opened.
				if (btn_recored.getVisibility() == View.GONE) {
					Bundle bd = new Bundle();
					bd.putString("id", courseId);
					AppTools.toIntent(getActivity(), bd,
							CourseRecordInfoActivity.class);
				}

			} else if (v.getId() == R.id.btn_recored) {
				Bundle bundle = new Bundle();
				bundle.putString("course_id", courseId);
				Intent it = new Intent(getActivity(),
						CourseAddRecordActivity.class);
				it.putExtras(bundle);
				// Request code 1; the add screen's result comes back to onActivityResult.
				startActivityForResult(it, 1);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 reloads the record; the request code is not checked.
		if (resultCode == 1) {
			getRecord();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
