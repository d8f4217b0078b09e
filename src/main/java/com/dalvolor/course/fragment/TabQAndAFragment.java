/*
 * Shows a paged list of questions for the semester and subject chosen in the application, 15 per
 * page, with pull-down refresh and pull-up loading of more pages. A refresh resets page and ispage
 * and calls LoadData, which on first load fills the list from the cache for page one and then asks
 * the server. The shared callback replaces the list on page one, appends on later pages, and works
 * out from the total count whether another page exists. Tapping a question opens
 * QuestionInfoActivity, and a result code of 1 reloads the list from page one.
 */
package com.dalvolor.course.fragment;

import android.content.Intent;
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
import com.dalvolor.course.model.IquestionModel;
import com.dalvolor.course.model.QuestionModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class TabQAndAFragment extends BaseFragment {

	private View view;
	private ListView listview;
	private PullToRefreshView pulltorefreshview;
	private String cacheFile;
	/**
	 * Number of the next page to request; the reply handler raises it only when the total count is
	 * greater than the rows loaded so far.
	 */
	private int page = 1;
	private LinearLayout loading_bar;
	private LinearLayout background;

	private CourseQuestionAdapter adapter;
	private ArrayList<QuestionModel> dataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tab_qanda, container, false);
		return view;
	}

	/**
	 * The request uses the page argument, while the reply handler reads the page field; every
	 * caller here passes the field's value.
	 */
	public void LoadData(int page, boolean isInit) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("xd", application.getSemester()
				.getCode());
		params.addQueryStringParameter("xk", application.getSubject().getCode());
		params.addQueryStringParameter("order", "");
		params.addQueryStringParameter("q_title", "");
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("num", String.valueOf(15));// 获取数量
		cacheFile = AppTools.getCacheFileName(
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/getQuestionList",
				params);

		// The cache is read only on first load or refresh. Any exception while reading is
		// swallowed, so a bad cache entry counts as no cache.
		if (isInit) {
			ArrayList<QuestionModel> tmpDataList = null;
			try {
				tmpDataList = (ArrayList<QuestionModel>) mCache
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

		// ispage false means the last page has already arrived; no request is sent, the refresh
		// bar closes and an error toast is shown.
		if (ispage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(),
						"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/getQuestionList",
						params, callBack, false);
			} else {
				closeRefBar(pulltorefreshview);
				loading_bar.setVisibility(View.GONE);
				if (dataList.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(),
					R.string.pull_to_refresh_footer_refreshing_error);
		}
	}

	private boolean ispage = true;

	RequestCallBack callBack = new RequestCallBack<String>() {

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

					IquestionModel iModel = new IquestionModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getRows() != null) {
						// Only page one replaces the list and writes the cache, so the cache
						// always holds the first page as the server last sent it.
						if (page == 1) {
							mCache.put(cacheFile, iModel.getData().getRows());
							dataList.clear();
						}
						// With a count of 40: after page 1, 40 > 15 so page becomes 2; after page
						// 2, 40 > 30 so page becomes 3; after page 3, 40 > 45 fails and ispage
						// becomes false. A count that is not a number throws here, which the catch
						// turns into a data-format toast.
						if (Integer.valueOf(iModel.getData().getCount()) > page
								* 15) {
							page++;
						} else {
							ispage = false;
						}
						dataList.addAll(iModel.getData().getRows());

						adapter.notifyDataSetChanged();

					} else {
						if (page == 1) {
							mCache.put(cacheFile, "");
						}
					}

				}
				// Records a refresh time under this fragment's key; initView and initListData read
				// it back for the pull header.
				application.setLastUpdated("TabQAndAFragment", null);
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			} finally {
				// Runs on success or error, so the loading bar and refresh bar always close and
				// the empty view matches the list.
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
				if (dataList.size() == 0) {
					background.setVisibility(View.VISIBLE);
				} else {
					background.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// initView must run first because initData attaches the adapter to the list view;
		// initListData needs both the list and the adapter.
		initData(savedInstanceState);
		initListData(true);
	}

	/**
	 * 下拉刷新数据
	 * 
	 * @param view
	 */
	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}

	/**
	 * 上拉加载更多数据
	 * 
	 * @param view
	 */
	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Loads more with the current page and no reset, so it continues from where the last reply
		// left off.
		LoadData(page, false);
	}

	/*
	 * 初始化页面
	 */
	public void initView() {
		listview = (ListView) view.findViewById(R.id.listview);
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
		// Stays visible until the cache or a server reply fills the list.
		loading_bar.setVisibility(View.VISIBLE);
		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("TabQAndAFragment"));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				QuestionModel tmp = dataList.get(position);
				bd.putString("id", tmp.getId());
				bd.putSerializable("question", tmp);
				bd.putString("type", "question");
				Intent it = new Intent(getActivity(),QuestionInfoActivity.class);
				it.putExtras(bd);
				// The result handled in onActivityResult reloads the list.
				startActivityForResult(it, 1);
			}
		});
		listview.setOnScrollListener(new PauseOnScrollListener(application.bitmapUtils, false, true));
		listview.setOnScrollListener(new PauseOnScrollListener(application.bitmapUtils, false, true));
	}

	/**
	 * 刷新列表
	 */
	private void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("TabQAndAFragment"));
		// Resets paging so that a refresh always starts again at page one.
		ispage = true;
		page = 1;
		LoadData(page, isInit);
	}

	public void initData(Bundle savedInstanceState) {
		// Any error while restoring is ignored, and the adapter is then built on whatever dataList
		// holds.
		if (savedInstanceState != null) {
			try {
				page = savedInstanceState.getInt("page");
				ispage = savedInstanceState.getBoolean("ispage");
				dataList = (ArrayList<QuestionModel>) savedInstanceState
						.getSerializable("dataList");
			} catch (Exception e) {
			}
		} else {
			dataList = new ArrayList<QuestionModel>();
		}

		adapter = new CourseQuestionAdapter(getActivity(), dataList,
				application);
		listview.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("page", page);
		outState.putBoolean("ispage", ispage);
		outState.putSerializable("dataList", dataList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers a full reload from page one.
		if(resultCode==1){
			initListData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
