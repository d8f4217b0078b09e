/*
 * Lists the questions asked about one course in pages of 15, with pull-down to reload from the
 * first page and pull-up to fetch the next. LoadData builds the request, shows the cached first
 * page on an initial load, and sends the request only while ispage is true and the network is up.
 * callBack appends results, caches page one and either advances page or clears ispage from the
 * total row count. dataList is shared by the adapter and the callback, and is saved with page and
 * ispage in the Bundle. Tapping a row opens the question screen.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.QuestionInfoActivity;
import com.dalvolor.course.adapter.CourseQuestionAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IcourserQuestionModel;
import com.dalvolor.course.model.QuestionModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CourseQandAFragment extends BaseFragment {
	private PullToRefreshView pulltorefreshview;
	private ListView listview;
	/**
	 * One list instance backs the adapter and is changed in place, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<QuestionModel> dataList;
	private CourseQuestionAdapter adapter;
	private LinearLayout  loading_bar, background;

	private View view;
	/**
	 * cacheFile is reassigned on every LoadData call; callBack writes page-one results under it.
	 */
	private String cacheFile, courseId;
	/**
	 * False once the total row count has been reached; LoadData then sends no request.
	 */
	private boolean ispage = true;
	/**
	 * The next page to request, starting at 1.
	 */
	private int page = 1;

	RequestCallBack callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			// The empty placeholder appears only when nothing is listed.
			if (dataList.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
			closeRefBar(pulltorefreshview);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourserQuestionModel iModel = new IcourserQuestionModel()
							.json2Ojbect(responseInfo.result.toString());
					if (null == iModel || null == iModel.getData()
							|| null == iModel.getData().getData()) {

						if (page == 1) {
							// An empty first page caches an empty string; LoadData's list cast
							// later throws on it and the catch leaves the list unchanged.
							mCache.put(cacheFile, "");
						}
					} else {
						if (page == 1) {
							mCache.put(cacheFile, iModel.getData().getData());
							// Page one replaces any cached or older rows instead of appending.
							dataList.clear();
						}
						
						// A missing total counts as zero, which ends paging after this page.
						int rows = 0;
						if (iModel.getData().getTotal() == null || iModel.getData().getTotal().equals("")) {
							rows = 0;
						}else {
							rows = Integer.valueOf(iModel.getData().getTotal());
						}
						
						// With total 40: page 1 gives 40 > 15 so page becomes 2, page 2 gives 40 >
						// 30 so page becomes 3, page 3 gives 40 > 45 false so ispage becomes
						// false.
						if (rows > page * 15) {
							page++;
						} else {
							ispage = false;

						}
						dataList.addAll(iModel.getData().getData());
						adapter.notifyDataSetChanged();
					}
				}
				// Records the refresh under the key that initView and initListData read back.
				application.setLastUpdated("CourseQandAFragment", null);

			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			} finally {
				// Runs after success and after a parse error, so the loading bar and refresh bar
				// always close.
				loading_bar.setVisibility(View.GONE);
				if (dataList.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
				closeRefBar(pulltorefreshview);

			}
		}

	};

	public CourseQandAFragment(String courseId) {
		this.courseId = courseId;

	}

	public CourseQandAFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initListData reads the cache in onActivityCreated.
		mCache = ACache.get(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_course_question, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData needs listview from initView, and LoadData needs the adapter and dataList from
		// initData.
		initView();
		initData(savedInstanceState);
		initListData(true);

	}

	public void LoadData(int page, boolean isInit) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("course_id", courseId);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("num", String.valueOf(15));
		// The key includes the page number, so an initial load reads only the page-one entry.
		cacheFile = AppTools.getCacheFileName(
				"http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/questionsForCourse",
				params);
		if (isInit) {
			// The cast throws on a non-list cache value, and the catch leaves tmpDataList null.
			ArrayList<QuestionModel> tmpDataList = null;
			try {
				tmpDataList = (ArrayList<QuestionModel>) mCache
						.getAsObject(cacheFile);
			} catch (Exception e) {

			}
			if (null != tmpDataList) {
				loading_bar.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tmpDataList);
				adapter.notifyDataSetChanged();
			}
		}
		if (ispage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(),
						"http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/questionsForCourse",
						params, callBack, false);
			} else {
				closeRefBar(pulltorefreshview);
				loading_bar.setVisibility(View.GONE);
				if (dataList.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// With paging finished, a pull-up only closes the bar and shows a toast.
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(),
					R.string.pull_to_refresh_footer_refreshing_error);

		}

	}

	/******
	 * 页面初始化
	 ****/
	public void initView() {
		listview = (ListView) view.findViewById(R.id.listview);
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		loading_bar.setVisibility(View.VISIBLE);
		background = (LinearLayout) view.findViewById(R.id.background);
		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("CourseQandAFragment"));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				// The question is passed whole, along with its id and the type "course".
				QuestionModel tmp = dataList.get(position);
				bd.putString("id", tmp.getId());
				bd.putSerializable("question", tmp);
				bd.putString("type", "course");
				AppTools.toIntent(getActivity(), bd, QuestionInfoActivity.class);
			}
		});

	}

	private void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("CourseQandAFragment"));
		// Resets paging so that a pull-down starts again from page one and reads the cache.
		ispage = true;
		page = 1;
		LoadData(page, isInit);
	}

	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}

	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// page already holds the next page, advanced by callBack.
		LoadData(page, false);
	}

	public void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			courseId = savedInstanceState.getString("courseId");
			// The restored list becomes the adapter's list, so earlier rows reappear without a
			// request.
			dataList = (ArrayList<QuestionModel>) savedInstanceState
					.getSerializable("dataList");
			page = savedInstanceState.getInt("page");
			ispage = savedInstanceState.getBoolean("ispage");
		} else {
			dataList = new ArrayList<QuestionModel>();
		}
		adapter = new CourseQuestionAdapter(getActivity(), dataList,
				application);
		listview.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("courseId", courseId);
		outState.putSerializable("dataList", dataList);
		outState.putInt("page", page);
		outState.putBoolean("ispage", ispage);
		super.onSaveInstanceState(outState);
	}

}
