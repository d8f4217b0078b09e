/*
 * Shows one course's class and school names above a list of impressions, each held as a
 * MedalInfoModel. Both pieces of data are read from the cache first. Course info is requested from
 * the network only when nothing is cached, and is kept for ten days. The impression list is
 * requested whenever the network is up, and each response replaces the list and is cached for
 * thirty days. Tapping a row opens its detail screen. The add button opens an activity for result,
 * and a returned result code of 1 reloads the list.
 */
package com.dalvolor.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.CourseAddImpressionActivity;
import com.dalvolor.course.activity.CourseImpressionInfoActivity;
import com.dalvolor.course.adapter.CourseImpressionAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CourseInfo;
import com.dalvolor.course.model.IcourseImpressionModel;
import com.dalvolor.course.model.IcourseInfo;
import com.dalvolor.course.model.MedalInfoModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.DoDoListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 课程----课程印象
 */
public class CourseImpressionFragment extends BaseFragment {
	private View view;
	private TextView tv_class_name, tv_school_name;
	private String courseId;
	private DoDoListView listview;
	private CourseImpressionAdapter adapter;
	/**
	 * Saved and restored with the instance state, but getCourseInfo reassigns it from the cache on
	 * every activity creation.
	 */
	private CourseInfo courseinfo;

	/**
	 * Changed only through clear and addAll, so the instance given to the adapter in initData
	 * stays the one it displays.
	 */
	private ArrayList<MedalInfoModel> listDate;
	private Button btn_add;// 添加印象

	private String cacheFile;
	private String courseInfoCacheFile;

	public CourseImpressionFragment(String courseId) {
		this.courseId = courseId;
	}

	public CourseImpressionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_course_impression, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData(savedInstanceState );
		getCourseInfo();
		getImpressionInfo();
	}
	
	/**
	 * The cached list is shown first, then replaced by the network response; when offline no
	 * request is made and only cached rows appear.
	 */
	public void getImpressionInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", courseId);
		
		// The cache key is derived from the URL plus the module and course_id params, so each
		// course has its own entry.
		cacheFile=AppTools.getCacheFileName("http://courses.example/interface/index/app_key/YOUR_APP_KEY/"+"c/Models_Interface_Course/m/courseImpressionListByIds", params);
		
		ArrayList<MedalInfoModel> tempData=null;
		
		try {
			// Any read or cast failure is ignored and leaves tempData null, so the current list is
			// left as it is.
			tempData=(ArrayList<MedalInfoModel>) mCache.getAsObject(cacheFile);
		} catch (Exception e) {
		}
		
		if(tempData!=null){
			listDate.clear();
			listDate.addAll(tempData);
			adapter.notifyDataSetChanged();
		}

		
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(), "http://courses.example/interface/index/app_key/YOUR_APP_KEY/"
					+ "c/Models_Interface_Course/m/courseImpressionListByIds",
					params, callBack, false);
		}

	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		// Failures are ignored, so whatever rows came from the cache stay on screen.
		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourseImpressionModel iModel = new IcourseImpressionModel()
							.json2Ojbect(responseInfo.result.toString());
					// Each response replaces the whole list; no paging is involved.
					if (iModel != null && iModel.getData() != null) {
						listDate.clear();
						listDate.addAll(iModel.getData());
						adapter.notifyDataSetChanged();
						// 60*60*24*30 is 2,592,000, thirty days counted in seconds.
						mCache.put(cacheFile, iModel.getData(), 60 * 60 * 24 * 30);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}
	};

	/**
	 * A cache hit skips the network entirely, so the names refresh from the server only after the
	 * cached entry is gone.
	 */
	public void getCourseInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", courseId);
		
		
		courseInfoCacheFile=AppTools.getCacheFileName("http://courses.example/interface/index/app_key/YOUR_APP_KEY/"
				+ "c/Models_Interface_Course/m/courseInfo", params);
		
		try {
			courseinfo = (CourseInfo) mCache
					.getAsObject(courseInfoCacheFile);
		} catch (Exception e) {
			courseinfo=null;
		}

		if (courseinfo != null) {
			tv_class_name.setText(courseinfo.getClass_name());
			tv_school_name.setText(courseinfo.getSchool_name());
		} else {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(), "http://courses.example/interface/index/app_key/YOUR_APP_KEY/"
						+ "c/Models_Interface_Course/m/courseInfo", params,
						getCourseInfoCallBack, false);
			}
		}
	}

	/**
	 * Every error here, including a parse failure, is swallowed without a toast, and the name
	 * fields keep their current text.
	 */
	RequestCallBack<String> getCourseInfoCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourseInfo iModel = new IcourseInfo()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null) {
						courseinfo = iModel.getData();
						if (courseinfo != null) {
							tv_class_name.setText(courseinfo.getClass_name());
							tv_school_name.setText(courseinfo.getSchool_name());
							// 60*60*24*10 is 864,000, ten days counted in seconds.
							mCache.put(courseInfoCacheFile,
									courseinfo, 60 * 60 * 24 * 10);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	public void initView() {
		listview = (DoDoListView) view.findViewById(R.id.listview);
		tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
		tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
		btn_add = (Button) view.findViewById(R.id.btn_add);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				// The clicked position is used directly as an index into listDate.
				bd.putSerializable("medalinfo", listDate.get(arg2));
				bd.putString("course_id", courseId);
				AppTools.toIntent(getActivity(), bd,
						CourseImpressionInfoActivity.class);
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);

				Bundle bd = new Bundle();
				bd.putString("course_id", courseId);
				Intent it = new Intent(getActivity(),
						CourseAddImpressionActivity.class);
				it.putExtras(bd);
				// Request code 1; onActivityResult checks only the result code.
				startActivityForResult(it, 1);
			}
		});
	}

	/**
	 * The adapter is built after listDate is either restored or created, so it always wraps the
	 * list that later loads fill.
	 */
	public void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			courseId = savedInstanceState.getString("courseId");
			listDate = (ArrayList<MedalInfoModel>) savedInstanceState
					.getSerializable("listDate");
			courseinfo=(CourseInfo) savedInstanceState.getSerializable("courseinfo");
		} else {
			listDate = new ArrayList<MedalInfoModel>();
		}

		adapter = new CourseImpressionAdapter(getActivity(), listDate,
				application);
		listview.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("courseId", courseId);
		outState.putSerializable("listDate", listDate);
		outState.putSerializable("courseinfo", courseinfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Reloads the impression list when the result code is 1, whatever the request code was.
		if (resultCode == 1)
			getImpressionInfo();
		super.onActivityResult(requestCode, resultCode, arg2);
	}

}
