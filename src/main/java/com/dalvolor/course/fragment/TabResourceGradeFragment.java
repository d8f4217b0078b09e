/*
 * Shows the grades of the current textbook as groups of an expandable list, each with its units
 * (points) as children, and opens ResourceListActivity for a tapped child. getGrade loads grades
 * from the cache and, when the network is up, also refreshes them from the server. Each load goes
 * through getPoint, which rebuilds the adapter and fills mGradeCourseMap for each grade, either
 * from the cache or by one request per grade. mGrades and mGradeCourseMap are shared by the
 * callbacks, the adapter and the saved state, and the map is keyed by grade code.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.ResourceListActivity;
import com.dalvolor.course.adapter.GradeCourseAdapter;
import com.dalvolor.course.model.GradeCourseModel;
import com.dalvolor.course.model.IgradeCourseModel;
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
import java.util.HashMap;

/**
 * 主题：资源界面 描述：按年级将资源分类显示
 */
public class TabResourceGradeFragment extends BaseFragment {

	protected View mView;
	private ArrayList<SemesterModel> mGrades;
	/**
	 * The map is created up front so the puts in getPoint work on a first start; onCreate swaps in
	 * the saved map when there is one.
	 */
	private HashMap<String, ArrayList<GradeCourseModel>> mGradeCourseMap = new HashMap<String, ArrayList<GradeCourseModel>>();
	private GradeCourseAdapter gradeCourseAdapter;
	private ExpandableListView mGradeList;
	private String cacheFile;
	private LinearLayout mLoadingBar;
	private LinearLayout mBackground;

	public static Fragment newInstance() {
		return new TabResourceGradeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
		if (savedInstanceState != null) {
			mGrades = (ArrayList<SemesterModel>) savedInstanceState
					.getSerializable("gradeList");
			mGradeCourseMap = (HashMap<String, ArrayList<GradeCourseModel>>) savedInstanceState
					.getSerializable("pointMap");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_resource_tab_grade_course,
				container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		getGrade();
	}

	public void initView() {
		mLoadingBar = (LinearLayout) mView.findViewById(R.id.loading_bar);
		mBackground = (LinearLayout) mView.findViewById(R.id.background);
		// The loading bar stays visible until a cache hit or a response hides it; with no cache
		// and no network, nothing hides it.
		mLoadingBar.setVisibility(View.VISIBLE);
		mGradeList = (ExpandableListView) mView
				.findViewById(R.id.grade_course_list);
		mGradeList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapsing every other group keeps at most one grade open.
						// gradeCourseAdapter is only set by initData, and groups exist only after
						// that adapter has been given to the list.
						for (int i = 0; i < gradeCourseAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {// 关闭其他分组
								mGradeList.collapseGroup(i);
							}
						}
					}
				});

		mGradeList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						v.startAnimation(btnClickAnim);
						// Group position indexes mGrades, and child position indexes the point
						// list stored under that grade's code.
						SemesterModel m = mGrades.get(groupPosition);
						GradeCourseModel p = mGradeCourseMap
								.get(m.getCode()).get(childPosition);
						Bundle bd = new Bundle();
						bd.putSerializable("point", p);
						bd.putSerializable("grade", m.getName());
						AppTools.toIntent(getActivity(), bd,
								ResourceListActivity.class);
						return false;
					}
				});
	}

	/**
	 * 获取当前教材的年级列表
	 */
	private void getGrade() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", application.getTextbook().getId());
		cacheFile = AppTools.getCacheFileName(
				"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode",
				params);
		try {
			// A read that throws leaves an empty list, which counts as a miss below.
			mGrades = (ArrayList<SemesterModel>) mCache.getAsObject(cacheFile);
		} catch (Exception e) {
			mGrades = new ArrayList<SemesterModel>();
		}
		if (mGrades != null && mGrades.size() > 0) {
			mLoadingBar.setVisibility(View.GONE);
			getPoint();
		}
		// This runs even after a cache hit, so cached grades show first and are then replaced, and
		// getPoint runs a second time with a new adapter.
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(),
					"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode",
					params,
					getGradeCallBack, false);
		}
	}

	RequestCallBack getGradeCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (null != responseInfo && responseInfo.result != null) {
					IsemesterModel iModel = new IsemesterModel()
							.json2Ojbect(responseInfo.result.toString());
					// Grades replace the cached ones only when the response has a result;
					// otherwise getPoint reruns on what mGrades already holds.
					mGrades = iModel.getData();
					mCache.put(cacheFile, mGrades);
				}
				getPoint();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
			mLoadingBar.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mLoadingBar.setVisibility(View.GONE);
			// The empty-state background only shows when no cached grades are on screen.
			if (mGrades == null || mGrades.size() == 0) {
				mBackground.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 获取每个年级的知识点
	 */
	public void getPoint() {
		// 初始化数据
		initData(null);

		// The adapter is created before any points arrive, so the notifyDataSetChanged calls below
		// and in getPointCallBack have a target. Each grade gets its own params, so its request
		// carries only its own values.
		for (int i = 0; i < mGrades.size(); i++) {
			SemesterModel m = mGrades.get(i);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("xd", application.getSemester()
					.getCode());// 学段
			params.addQueryStringParameter("xk", application.getSubject()
					.getCode());
			params.addQueryStringParameter("bb", application.getTextbook()
					.getCode());
			// Only nj differs between grades; xd, xk and bb come from the semester, subject and
			// textbook currently set on the application.
			params.addQueryStringParameter("nj", m.getCode());
			String pointCacheFile = AppTools.getCacheFileName(
					"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getUnit",
					params);

			// Points are looked up by their own request, so another stage, subject or textbook with
			// the same grade codes has its own entry. getPointCallBack stores under the same key.
			ArrayList<GradeCourseModel> pointList = (ArrayList<GradeCourseModel>) mCache
					.getAsObject(pointCacheFile);

			// A hit fills the grade's entry at once. A miss sends a request whose answer arrives
			// later through getPointCallBack, in no set order across grades.
			if (pointList != null && pointList.size() > 0) {
				mGradeCourseMap.put(m.getCode(), pointList);
				gradeCourseAdapter.notifyDataSetChanged();
			} else
				application.getDataList(getActivity(),
						"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getUnit",
						params, getPointCallBack, false);
		}
	}

	/**
	 * A single callback handles every grade's unit request, so it works out which grade a response
	 * belongs to from the response itself.
	 */
	RequestCallBack getPointCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (null != responseInfo && responseInfo.result != null) {
					IgradeCourseModel iModel = new IgradeCourseModel()
							.json2Ojbect(responseInfo.result.toString());
					ArrayList<GradeCourseModel> pointList = iModel.getData();
					if (pointList != null && pointList.size() > 0) {
						// The first item's xd, xk, bb and nj rebuild the request params. For a
						// request with nj G1 whose items carry the request's own values, the list
						// is cached under the key getPoint looked up and mapped under G1. An empty
						// or null list stores nothing, and that grade is requested again on the
						// next getPoint.
						GradeCourseModel gm = pointList.get(0);
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("xd", gm.getXd());
						params.addQueryStringParameter("xk", gm.getXk());
						params.addQueryStringParameter("bb", gm.getBb());
						params.addQueryStringParameter("nj", gm.getNj());
						mCache.put(AppTools.getCacheFileName(
								"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getUnit",
								params), pointList);
						mGradeCourseMap.put(gm.getNj(), pointList);
						gradeCourseAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	public void initData(Bundle savedInstanceState) {
		// Each call makes a new adapter over the same mGrades list and the same mGradeCourseMap
		// object that the callbacks keep adding to. The argument is not read.
		gradeCourseAdapter = new GradeCourseAdapter(getActivity(), mGrades,
				mGradeCourseMap);
		mGradeList.setAdapter(gradeCourseAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read back in onCreate.
		outState.putSerializable("gradeList", mGrades);
		outState.putSerializable("pointMap", mGradeCourseMap);
		super.onSaveInstanceState(outState);
	}

}
