/*
 * Shows one category of research activities as a paged list, fetching 15 rows per request for the
 * current subject. onActivityCreated wires the views and restores the category and paging state,
 * then calls initListData, which resets to page 1 and hands off to LoadData. LoadData can seed the
 * list from the cache and then sends the request; callBack appends the returned rows and either
 * advances page or clears ispage. Pull-down reruns that reset, while pull-up calls LoadData with
 * the page the last success already advanced to. researchListData is shared by the adapter, the
 * callback and the click handler, so it is changed in place between adapter rebuilds.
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
import com.dalvolor.course.activity.ResearchInfoActivity;
import com.dalvolor.course.adapter.ResearchListAdapter;
import com.dalvolor.course.model.IresearchListModel;
import com.dalvolor.course.model.ResearchModel;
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
 * 课件内容页面
 * 
 */
public class TabResearchContentFragment extends BaseFragment {
	private ListView listView;
	/**
	 * Next page to request; starts at 1 and is advanced only by callBack when the server total
	 * says more rows remain.
	 */
	private int page = 1;
	private String position;
	private PullToRefreshView pulltorefreshview;
	private ResearchListAdapter researchListAdapter;
	private ArrayList<ResearchModel> researchListData;// 课件集合
	/**
	 * Becomes false once the last page has arrived; LoadData then skips the request and shows the
	 * no-more-data toast instead.
	 */
	private boolean ispage = true;
	private View view;
	private LinearLayout loading_bar;
	private LinearLayout background;
	/**
	 * Cache key for the current request parameters, rewritten on every LoadData call so callBack
	 * stores page 1 under the matching key.
	 */
	private String cacheFile;

	/**
	 * Keeps the category in the arguments as well as the field, so initData can read it back after
	 * the system re-creates the fragment.
	 */
	public static TabResearchContentFragment newInstance(String position) {
		TabResearchContentFragment f = new TabResearchContentFragment();
		Bundle b = new Bundle();
		b.putString("position", position);
		f.setArguments(b);
		f.position = position;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_research_tab_content,
				container, false);
		return view;
	}

	/**
	 * Order matters: initView must find the list and refresh views, and initData must set
	 * position, before initListData sends the first request.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData(savedInstanceState);
		initListData(true);
	}

	private void LoadData(int page, boolean isInit) {
		// 创建请求参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("inSubject", application.getSubject()
				.getCode());
		params.addQueryStringParameter("inPage", String.valueOf(page));
		params.addQueryStringParameter("inOffset", String.valueOf(15));
		params.addQueryStringParameter("inType", position);
		params.addQueryStringParameter("inStatus", "1");
		params.addQueryStringParameter("inPhase", "");
		params.addQueryStringParameter("inVisibility", "");
		params.addQueryStringParameter("inClass", "");
		params.addQueryStringParameter("inSync", "");
		params.addQueryStringParameter("inGrade", "");
		params.addQueryStringParameter("inPublisher", "");

		// The cache key is computed from the endpoint and this request's parameters, including the
		// page number.
		cacheFile = AppTools
				.getCacheFileName(
						"http://api.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getListNew",
						params);

		// A fresh adapter is built over whatever list the cache yields, so callBack must only
		// clear and append to researchListData, never reassign it. A cache read that throws is
		// ignored, and a null result falls back to an empty list.
		if (isInit) {
			// 获取缓存信息
			try {
				researchListData = (ArrayList<ResearchModel>) mCache
						.getAsObject(cacheFile);
			} catch (Exception e) {
			}
			if (researchListData == null) {
				researchListData = new ArrayList<ResearchModel>();
			}
			// 设置适配器
			researchListAdapter = new ResearchListAdapter(getActivity(),
					application, researchListData);
			listView.setAdapter(researchListAdapter);
		}

		if (ispage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(),
						"http://api.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getListNew",
						params, callBack, false);
			} else {
				// Offline: stop the refresh bar and spinner, and show the empty background only
				// when nothing was loaded from the cache.
				closeRefBar(pulltorefreshview);
				loading_bar.setVisibility(View.GONE);
				if (researchListData.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// The last page was already reached, so no request is sent; the pull-up bar is closed
			// and the no-more-data toast is shown.
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(), R.string.pull_to_refresh_footer_refreshing_error);
		}
	}

	/**
	 * Starts over at page 1 with paging re-enabled; used both for the first load and for
	 * pull-down.
	 */
	private void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("TabResearchContentFragment"));
		ispage = true;
		page = 1;
		LoadData(page, isInit);
	}

	/**
	 * 下拉更新
	 */
	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}

	/**
	 * 上拉更新
	 */
	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Requests page as it stands, which callBack already advanced after the previous
		// successful response.
		LoadData(page, false);
	}

	/**
	 * 页面网络请求回调函数
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					// 将json转为IresearchListModel
					IresearchListModel iModel = new IresearchListModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getRows() != null) {
						// 将内容返回值保存到缓存
						if (page == 1) {
							// Only the first page is cached, and it replaces the list, so a
							// refresh drops rows that were loaded from later pages.
							mCache.put(cacheFile, iModel.getData().getRows());
							researchListData.clear();
						}

						// Example: a total of 40 moves page from 1 to 2 (40 > 15), then from 2 to
						// 3 (40 > 30); at page 3, 40 > 45 fails and ispage turns false. A
						// non-numeric total throws here and ends in the format-error toast.
						if (Integer.valueOf(iModel.getData().getTotal()) > page * 15) {
							page++;
						} else {
							ispage = false;
						}
						researchListData.addAll(iModel.getData().getRows());
						researchListAdapter.notifyDataSetChanged();
					} else {
						if (page == 1) {
							// An empty or malformed first page stores an empty string under the
							// key.
							mCache.put(cacheFile, "");
						}
					}
				}
				application.setLastUpdated("TabResearchContentFragment", null);

				if (researchListData.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				// The return still runs the finally block, so the spinner and refresh bar are
				// closed after a parse error too.
				ToastUtil.show(getActivity(), R.string.data_format_error);
				return;
			} finally {
				// 设置加载条不可见
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure leaves the list and paging state as they were; the empty background appears
			// only when nothing was loaded before.
			closeRefBar(pulltorefreshview);
			loading_bar.setVisibility(View.GONE);
			if (researchListData.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Needs view from onCreateView; the loading bar stays visible until a response or the
		// offline check hides it.
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);

		loading_bar.setVisibility(View.VISIBLE);
		listView = (ListView) view.findViewById(R.id.listView);
		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("TabResearchContentFragment"));

		// 课件list点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				// position indexes researchListData, the list the adapter was built over; the
				// detail screen gets the item's id, type 0 and its title.
				bd.putString("id", researchListData.get(position)
						.getActivity_info_id());
				bd.putInt("activity_type", 0);
				bd.putString("activity_title", researchListData.get(position)
						.getActivity_info_title());

				AppTools.toIntent(getActivity(), bd, ResearchInfoActivity.class);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData(Bundle savedInstanceState) {
		// The bundle keys match those written in onSaveInstanceState. A restored list can still be
		// replaced when LoadData reads the cache with isInit set.
		if (savedInstanceState == null) {
			position = getArguments().getString("position");
		} else {
			position = savedInstanceState.getString("position");
			researchListData = (ArrayList<ResearchModel>) savedInstanceState
					.getSerializable("researchListData");
			page = savedInstanceState.getInt("page");
			ispage = savedInstanceState.getBoolean("ispage");
		}
		application.setScreenHeight(getActivity().getWindowManager()
				.getDefaultDisplay().getHeight());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the category, the loaded rows and the paging position so that initData can resume
		// them.
		outState.putString("position", position);
		outState.putSerializable("researchListData", researchListData);
		outState.putInt("page", page);
		outState.putBoolean("ispage", ispage);
		super.onSaveInstanceState(outState);
	}
}
