/*
 * Shows a paged list of evaluations for one course, fetched 15 at a time from a remote endpoint.
 * onActivityCreated runs initView, initData and then initListData in that order, because initData
 * attaches the adapter to the list view that initView finds. LoadData and the shared callBack
 * share the page, ispage, cacheFile and dataList fields: the request uses the current page, and
 * the callback advances it or stops paging. A pull on the header reloads from page 1, showing the
 * cached first page at once, and a pull on the footer appends the next page.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.CourseEvaluationAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.EvaluationModel;
import com.dalvolor.course.model.IcourserEvaluationModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 课程----网校点评
 */
public class CourseEvaluationFragment extends BaseFragment {
	private View view;
	private String courseId;
	private LinearLayout background, loading_bar;
	private PullToRefreshView pulltorefreshview;
	private ListView listview;
	private CourseEvaluationAdapter adapter;

	private ArrayList<EvaluationModel> dataList;

	private String cacheFile;

	/**
	 * Next page to request; it starts at 1 and only a successful response that reports more rows
	 * moves it forward.
	 */
	private int page = 1;// 分页当前页面
	/**
	 * Turned false once the server total fits in the pages already loaded; after that a footer
	 * pull only shows an error toast.
	 */
	private boolean ispage = true;

	/**
	 * The no-argument constructor leaves courseId null unless initData restores it from saved
	 * state.
	 */
	public CourseEvaluationFragment(String courseId) {
		this.courseId = courseId;
	}

	public CourseEvaluationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_course_evaluation, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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

		// The key is built from the URL plus params, which include the page number, so each page
		// maps to a different key; callBack reads this field, so it always matches the latest
		// request.
		cacheFile = AppTools.getCacheFileName("http://courses.example/interface/index/app_key/YOUR_APP_KEY/"
				+ "c/Models_Interface_Course/m/courseAppraiseDetail", params);

		// 首次加载时先显示缓存数据
		if (isInit) {
			// Any failure to read or cast the cached object is ignored, which leaves tmpDataList
			// null and shows nothing from cache.
			ArrayList<EvaluationModel> tmpDataList = null;
			try {
				tmpDataList = (ArrayList<EvaluationModel>) mCache
						.getAsObject(cacheFile);
			} catch (Exception e) {
			}
			if (tmpDataList != null) {
				loading_bar.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tmpDataList);
				adapter.notifyDataSetChanged();
			}
		}

		if (ispage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application
						.getDataList(
								getActivity(),
								"http://courses.example/interface/index/app_key/YOUR_APP_KEY/"
										+ "c/Models_Interface_Course/m/courseAppraiseDetail",
								params, callBack, false);
			} else {
				closeRefBar(pulltorefreshview);
				loading_bar.setVisibility(View.GONE);
				// The empty-state background appears only when no rows are shown, so cached rows
				// stay visible while offline.
				if (dataList.size() == 0)
					background.setVisibility(View.VISIBLE);
			}
		} else {
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(),
					R.string.pull_to_refresh_footer_refreshing_error);
		}
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			if (dataList.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
			closeRefBar(pulltorefreshview);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourserEvaluationModel iModel = new IcourserEvaluationModel()
							.json2Ojbect(responseInfo.result.toString());

					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getData() != null) {

						// Page 1 means a fresh load: the first page is cached and the list is
						// cleared, so rows shown earlier from cache are not added twice.
						if (page == 1) {
							mCache.put(cacheFile, iModel.getData().getData());
							dataList.clear();
						}

						int total = 0;
						if (iModel.getData().getTotal() != null
								&& !iModel.getData().getTotal().equals("")) {
							// A non-numeric total throws here; the catch below then shows the
							// data-format toast.
							total = Integer.valueOf(iModel.getData().getTotal());
						}

						// With total 40, page 1 gives 40 > 15 and moves to page 2, page 2 gives 40
						// > 30 and moves to page 3, and page 3 gives 40 > 45, which is false, so
						// paging stops.
						if (total > page * 15) {
							page++;
						} else {
							ispage = false;
						}

						dataList.addAll(iModel.getData().getData());
						adapter.notifyDataSetChanged();

					} else if (page == 1) {
						// When page 1 returns no data, the cached first page is overwritten with
						// an empty string in place of a list.
						mCache.put(cacheFile, "");
					}
				}

				// Records an update under the key that initView and initListData read into the
				// pull-to-refresh header.
				application.setLastUpdated("CourseEvaluationFragment", null);
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			} finally {
				// The finally block runs even after a parse error, so the loading bar and the
				// refresh bar always close.
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
				if (dataList.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	public void initView() {
		listview = (ListView) view.findViewById(R.id.listview);
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
		loading_bar.setVisibility(View.VISIBLE);

		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("CourseEvaluationFragment"));

	}

	/**
	 * Resets paging so that a header refresh starts again from page 1, even after an earlier page
	 * load set ispage to false.
	 */
	private void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("CourseEvaluationFragment"));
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
		// Passes the page field, which the last successful response has already moved forward.
		LoadData(page, false);
	}

	/**
	 * After a restore, the list, page and ispage come from the bundle; otherwise the list starts
	 * empty. In both cases the same list instance is given to the adapter.
	 */
	public void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			courseId = savedInstanceState.getString("courseId");
			dataList = (ArrayList<EvaluationModel>) savedInstanceState
					.getSerializable("dataList");
			page = savedInstanceState.getInt("page");
			ispage = savedInstanceState.getBoolean("ispage");
		} else {
			dataList = new ArrayList<EvaluationModel>();
		}

		adapter = new CourseEvaluationAdapter(getActivity(), dataList,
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
