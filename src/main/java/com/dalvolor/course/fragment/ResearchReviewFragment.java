/*
 * Shows a paged list of member reviews for one research activity, with pull-down refresh and
 * pull-up loading of the next page. onActivityCreated looks up the views, restores state, then
 * calls initListData. initListData resets paging and calls LoadData. LoadData shows cached page 1
 * on first load and requests one page of 15 rows. The callback clears the list on page 1, appends
 * rows, and advances page or clears ispage from the server's total. The header and footer refresh
 * hooks call initListData or LoadData again. Tapping a row opens its detail screen; the write
 * entry opens AddReviewActivity.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.AddReviewActivity;
import com.dalvolor.course.activity.ResearchReviewInfoActivity;
import com.dalvolor.course.adapter.ResearchReviewAdapter;
import com.dalvolor.course.model.IresearchReviewModel;
import com.dalvolor.course.model.ReviewModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

//教研活动回顾

public class ResearchReviewFragment extends BaseFragment {
	/**
	 * ly_write_msg holds the entry for writing a review and is shown only when activity_type is 1.
	 */
	private LinearLayout loading_bar, background, ly_write_msg;
	private PullToRefreshView pulltorefreshview;
	private ListView review_listview;
	private TextView tv_write_msg;
	private ArrayList<ReviewModel> review_datalist;
	private ResearchReviewAdapter reviewAdapter;
	/**
	 * The key includes inPage, so each page would have its own key; only page 1 is ever written.
	 */
	private String cacheFile_review;
	private View view;
	private String activity_id;
	private int activity_type;
	/**
	 * page is the next page to request: it starts at 1 and advances only after a page loads while
	 * the server total exceeds the rows seen. ispage turns false once that total is covered, after
	 * which footer loads only show a toast.
	 */
	private int page = 1;
	private boolean ispage = true;

	public ResearchReviewFragment() {
	}

	public ResearchReviewFragment(String activity_id, int activity_type) {
		super();
		this.activity_id = activity_id;
		this.activity_type = activity_type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mCache = ACache.get(this.getActivity());
		// The same values are read again in initData, which also applies activity_type to the
		// view.
		if (savedInstanceState != null) {
			activity_id = savedInstanceState.getString("activity_id");
			activity_type = savedInstanceState.getInt("activity_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_research_review, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// initData comes after initView because it sets the visibility of ly_write_msg, which
		// initView looks up.
		initData(savedInstanceState);
		// A fresh empty list replaces any restored one, so LoadData's first-load branch reads the
		// page-1 cache and builds the adapter.
		review_datalist = new ArrayList<ReviewModel>();
		initListData(true);
	}

	/**
	 * 请求数据
	 */
	public void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("ResearchReviewFragment"));
		// Resetting both fields lets a pull-down refresh start over at page 1 even after the last
		// page was reached; the page-1 response then clears the list.
		ispage = true;
		page = 1;
		LoadData(page, isInit);
	}

	RequestCallBack<String> getResearchReviewCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IresearchReviewModel iModel = new IresearchReviewModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getRows() != null) {
						// Only page 1 is cached and clears the list; later pages append.
						if (page == 1) {
							mCache.put(cacheFile_review, iModel.getData()
									.getRows());
							review_datalist.clear();
						}
						// With a total of 40: page 1 gives 40 > 15, so page becomes 2; page 2
						// gives 40 > 30, so 3; page 3 gives 40 > 45 false, so ispage is false. A
						// total of exactly 15 stops after page 1.
						if (iModel.getData().getTotal() > 15 * (page)) {
							page++;
						} else {
							ispage = false;
						}
						review_datalist.addAll(iModel.getData().getRows());
						reviewAdapter.notifyDataSetChanged();
					} else {
						// With no rows on page 1 an empty string is cached in place of the old
						// rows.
						if (page == 1) {
							mCache.put(cacheFile_review, "");
						}
					}
					loading_bar.setVisibility(View.GONE);
					closeRefBar(pulltorefreshview);
					// This updates the stamp that initListData and initView read back under the
					// same key.
					application.setLastUpdated("ResearchReviewFragment", null);
					if (review_datalist.size() == 0) {
						background.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// On a parse error the loading bar and refresh header are closed, but the empty
				// state is not shown.
				ToastUtil.show(getActivity(), R.string.data_format_error);
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			closeRefBar(pulltorefreshview);
			if (review_datalist.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The parameter page hides the field of the same name; the footer passes the field in.
	 * inOffset 15 is the page size that the callback's 15 × page test assumes.
	 */
	public void LoadData(int page, boolean isInit) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("inActivityId", activity_id);
		params.addQueryStringParameter("inPage", String.valueOf(page));
		params.addQueryStringParameter("inOffset", String.valueOf(15));
		params.addQueryStringParameter("a", "1");
		cacheFile_review = AppTools
				.getCacheFileName(
						"http://jc.course-service.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityMemberEvaluateList",
						params);
		// Only on first load with an empty list is the cached page 1 shown and the adapter created
		// and bound to that list. The first call from onActivityCreated always takes this branch,
		// so reviewAdapter exists before any callback uses it. A pull-down refresh with rows
		// showing skips it and keeps the adapter.
		if (isInit && review_datalist.size() == 0) {
			review_datalist = (ArrayList<ReviewModel>) mCache
					.getAsObject(cacheFile_review);
			if (review_datalist == null) {
				review_datalist = new ArrayList<ReviewModel>();
			}
			reviewAdapter = new ResearchReviewAdapter(getActivity(),
					review_datalist, application, 1);
			review_listview.setAdapter(reviewAdapter);
			closeRefBar(pulltorefreshview);
			if (review_datalist.size() > 0) {
				loading_bar.setVisibility(View.GONE);
			}
		}
		if (ispage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(),
						"http://jc.course-service.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityMemberEvaluateList",
						params, getResearchReviewCallBack, false);
			} else {
				// Offline, the request is skipped and the empty state shows only when nothing is
				// listed.
				loading_bar.setVisibility(View.GONE);
				if (review_datalist.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// When no pages remain, nothing is requested; the footer is closed and a toast is
			// shown.
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(),
					R.string.pull_to_refresh_footer_refreshing_error);
		}

	}

	public void initView() {
		review_listview = (ListView) view.findViewById(R.id.listView);
		tv_write_msg = (TextView) view.findViewById(R.id.tv_write_msg);
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
		ly_write_msg = (LinearLayout) view.findViewById(R.id.ly_write_msg);
		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("ResearchReviewFragment"));
		tv_write_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				bd.putString("id", activity_id);
				AppTools.toIntent(getActivity(), bd, AddReviewActivity.class);
			}
		});
		review_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				// The row at the tapped position supplies the blog id, real name and icon for the
				// detail screen.
				bd.putString("id", review_datalist.get(arg2)
						.getActivity_member_experience_blogid());
				bd.putString("user_real_name", review_datalist.get(arg2)
						.getActivity_member_real_name());
				bd.putString("user_icon", review_datalist.get(arg2)
						.getActivity_member_icon());
				AppTools.toIntent(getActivity(), bd,
						ResearchReviewInfoActivity.class);
			}
		});
	}

	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		// A pull-down refresh restarts from page 1.
		initListData(true);
	}

	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// A pull-up requests the page stored in the field, without reading the cache.
		LoadData(page, false);
	}

	public void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			activity_id = savedInstanceState.getString("activity_id");
			activity_type = savedInstanceState.getInt("activity_type");
			review_datalist = (ArrayList<ReviewModel>) savedInstanceState
					.getSerializable("review_datalist");
		}
		// activity_type defaults to 0, so the write entry stays hidden unless a type of 1 was
		// passed in or restored.
		if (activity_type != 1) {
			ly_write_msg.setVisibility(View.GONE);
		} else {
			ly_write_msg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("activity_id", activity_id);
		outState.putInt("activity_type", activity_type);
		outState.putSerializable("review_datalist", review_datalist);
		super.onSaveInstanceState(outState);
	}
}
