/*
 * Shows one of four resource lists in an expandable list, picked by the tab index in position:
 * index 0 shows only a locally cached list of downloaded files, while 1, 2 and 3 page through
 * server lists 15 items at a time. onActivityCreated restores the arguments, gets the cache, wires
 * the views and then calls initListData, which resets paging and calls LoadData. LoadData builds
 * the request, shows a cached first page when the list is empty, then asks the network. The
 * callback caches page 1, appends each page to the shared list and advances page or clears ispage.
 * Pull-down restarts at page 1 and pull-up requests the current page.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.adapter.ResourceListAdapter;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.IresourceModel;
import com.dalvolor.course.model.ResourceModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的资源tab内容fragment
 * 
 */
public class MyResourceContentFragment extends BaseFragment {
	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshView pulltorefreshview;
	/**
	 * 列表控件
	 */
	private ExpandableListView resource_list;
	/**
	 * Replaced each time LoadData shows local or cached data; the network callback only notifies
	 * it, so it must already wrap the current resListData.
	 */
	private ResourceListAdapter resourceListAdapter;
	/**
	 * Tab index 0 to 3 that selects both the data source and what a group click does.
	 */
	private int position;
	/**
	 * Backing list shared by the adapter, the callback and the click listener; group positions
	 * index straight into it.
	 */
	private ArrayList<ResourceModel> resListData;
	/**
	 * 加载条
	 */
	private LinearLayout loading_bar;
	/**
	 * 背景
	 */
	private LinearLayout background;
	/**
	 * 页号
	 */
	private int page = 1;
	/**
	 * 是否能继续分页
	 */
	private boolean ispage = true;
	private View view;
	/**
	 * Cache key for the request most recently built by LoadData; the callback writes page 1
	 * results under it.
	 */
	private String cacheFile;

	/**
	 * Stores the index both in the arguments, which the system keeps when it recreates the
	 * fragment, and in the field for immediate use.
	 */
	public static MyResourceContentFragment newInstance(int position) {
		MyResourceContentFragment f = new MyResourceContentFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		f.position = position;
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myresource_content, container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run first because it sets position, and mCache and the views must exist
		// before initListData, since LoadData reads all of them.
		initData(savedInstanceState);
		mCache = ACache.get(getActivity());
		initView();
		// Starting from an empty list makes LoadData's isInit branch read the cached first page.
		resListData = new ArrayList<ResourceModel>();
		initListData(true);
	}

	/**
	 * 页面数据初始化
	 * 
	 * @param isInit
	 *            是否加载缓存
	 */
	public void initListData(boolean isInit) {
		// Paging restarts at page 1 with more pages assumed, so a later reply for page 1 clears
		// the list before adding.
		ispage = true;
		page = 1;
		LoadData(page, isInit);
	}

	/**
	 * 页面加载数据
	 * 
	 * @param page
	 *            页号
	 * @param isInit
	 *            是否加载缓存
	 */
	public void LoadData(int page, boolean isInit) {
		RequestParams params = new RequestParams();
		pulltorefreshview.setLastUpdated(application.getLastUpdated("MyResourceContentFragment"));
		String url = "";
		// Tabs 1 to 3 only differ in URL and query; for example tab 2 on page 3 sends page=3 and
		// page_size=15.
		switch (position) {
		case 0:
			// Tab 0 reads the list from the cache and never goes to the network; the adapter gets
			// the extra argument 1 only here.
			resListData = (ArrayList<ResourceModel>) mCache.getAsObject(CacheFileName.LOCALRESOURCE);
			if (resListData == null) {
				resListData = new ArrayList<ResourceModel>();
			}
			resourceListAdapter = new ResourceListAdapter(getActivity(), resListData, application, resource_list, 1);
			resource_list.setAdapter(resourceListAdapter);
			loading_bar.setVisibility(View.GONE);
			if (resListData.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			// 个人收藏列表
			url = "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getMyFavResourceList";
			params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
			params.addQueryStringParameter("xk", application.getSubject().getCode());
			params.addQueryStringParameter("resource_type", "0");
			// 第几页的页数
			params.addQueryStringParameter("page", String.valueOf(page));
			// 每页的数量
			params.addQueryStringParameter("page_size", String.valueOf(15));
			break;
		case 2:
			// 加载资源数据
			url = "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getResourceList";
			params.addQueryStringParameter("id", "");
			// 学段编号
			params.addQueryStringParameter("xd", application.getSemester().getCode());
			// 学科编号
			params.addQueryStringParameter("xk", application.getSubject().getCode());
			// 教材编号
			params.addQueryStringParameter("bb", application.getTextbook().getCode());
			// 年级编号
			params.addQueryStringParameter("nj", "0");
			// 节点编号
			params.addQueryStringParameter("nid", "0");
			// 用户编号
			params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
			// 资源类型编号，用逗号区分开,0:空
			params.addQueryStringParameter("resource_type", "0");
			// 第几页的页数
			params.addQueryStringParameter("page", String.valueOf(page));
			// 每页的数量
			params.addQueryStringParameter("page_size", String.valueOf(15));
			params.addQueryStringParameter("order_filed", "");
			break;
		case 3:
			// 获取下载列表
			url = "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getMyDownResourceList";
			// 用户编号
			params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
			// 学科编号
			params.addQueryStringParameter("xk", application.getSubject().getCode());
			// 资源类型编号，用逗号区分开,0空
			params.addQueryStringParameter("resource_type", "0");
			// 页号
			params.addQueryStringParameter("page", String.valueOf(page));
			// 每页个数
			params.addQueryStringParameter("page_size", String.valueOf(15));
			break;
		}
		// The page number is part of params, so each page gets its own key.
		cacheFile = AppTools.getCacheFileName(url, params);
		// 获取本地缓存，显示在界面上
		if (isInit) {
			// Only the network tabs read the cache here, and only when nothing is shown yet, so a
			// refresh with items on screen keeps them.
			if (resListData.size() == 0 && position > 0) {
				// Any exception from reading or casting the cached value is ignored and the list
				// falls back to empty below.
				try {
					resListData = (ArrayList<ResourceModel>) mCache.getAsObject(cacheFile);
				} catch (Exception e) {

				}
				if (resListData == null) {
					resListData = new ArrayList<ResourceModel>();
				}
				resourceListAdapter = new ResourceListAdapter(getActivity(), resListData, application, resource_list);
				resource_list.setAdapter(resourceListAdapter);
				closeRefBar(pulltorefreshview);
				// With an empty cache the loading bar stays visible until the network reply
				// arrives.
				if (resListData != null && resListData.size() > 0) {
					loading_bar.setVisibility(View.GONE);
				}
			}
		}
		// 还可以分页时请求网络数据
		if (ispage && position > 0) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(), url, params, getResourceCallBack, false);
			} else {
				loading_bar.setVisibility(View.GONE);
				if (resListData.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			closeRefBar(pulltorefreshview);
		}
	}

	// 网络回调
	RequestCallBack getResourceCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			IresourceModel iModel = new IresourceModel().json2Ojbect(responseInfo.result.toString());
			// An error code of 0 is the only case that changes the list or paging.
			if (iModel != null && iModel.getData() != null && iModel.getData().getErrcode() == 0) {
				// The first page replaces both the cached copy and the list, so a pull-down
				// refresh does not duplicate rows.
				if (page == 1) {
					// 把获取到的数据，加入到缓存
					mCache.put(cacheFile, iModel.getData().getData());
					// 加载第一页，获取新消息，就把列表数据情况
					resListData.clear();
				}
				// 判断是否继续分页
				if (iModel.getData().getCount() > page * 15) {
					page++;
				} else {
					ispage = false;
				}
				resListData.addAll(iModel.getData().getData());
				resourceListAdapter.notifyDataSetChanged();
			} else {
				if (page == 1) {
					// A failed first page overwrites the cached list for this key with an empty
					// string.
					mCache.put(cacheFile, "");
				}
			}
			closeRefBar(pulltorefreshview);
			loading_bar.setVisibility(View.GONE);
			application.setLastUpdated("MyResourceContentFragment", null);
			if (resListData.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Paging state is left as it was, so the next pull-up asks for the same page again.
			loading_bar.setVisibility(View.GONE);
			if (resListData.size() == 0)
				background.setVisibility(View.VISIBLE);
			closeRefBar(pulltorefreshview);
		}
	};

	/**
	 * 初始化控件
	 */
	public void initView() {
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
		loading_bar.setVisibility(View.VISIBLE);
		pulltorefreshview = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
		resource_list = (ExpandableListView) view.findViewById(R.id.resource_list);
		// Collapses every other group so at most one group stays expanded.
		resource_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < resourceListAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						resource_list.collapseGroup(i);
					}
				}
			}

		});
		resource_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				ResourceModel data = resListData.get(groupPosition);
				// 本地资源
				if (MyResourceContentFragment.this.position == 0) {
					// Local items are opened from a file under the download folder named by the
					// item's file key; a missing file only shows a message.
					String fielPath = "/sdcard/download/" + data.getFile_key();
					File file = new File(fielPath);
					// 文件不存在
					if (!file.exists()) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.resource_del_info));
					} else {
						// 打开文件
						AppTools.openFile(file, getActivity());
					}
				} else {
					v.startAnimation(btnClickAnim);
					// 资源点击进入详情
					Bundle bd = new Bundle();
					bd.putSerializable("id", data.getId());
					bd.putSerializable("type", data.getFile_type());
					AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
				}
				// Returning true consumes the click, so the list does not expand or collapse the
				// group itself.
				return true;
			}
		});
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application.getLastUpdated("MyResourceContentFragment"));
	}

	/**
	 * 初始化界面数据
	 * 
	 * @param savedInstanceState
	 */
	public void initData(Bundle savedInstanceState) {
		// On a fresh start values come from the arguments, where missing keys give 0, false and
		// null; initListData later resets page and ispage anyway.
		if (savedInstanceState == null) {
			position = getArguments().getInt("position");
			page = getArguments().getInt("page");
			ispage = getArguments().getBoolean("ispage");
			resListData = (ArrayList<ResourceModel>) getArguments().getSerializable("resListData");
		} else {
			position = savedInstanceState.getInt("position");
		}

	}

	/**
	 * 界面状态保存
	 */
	public void onSaveInstanceState(Bundle outState) {
		// Saves the paging state and the current list with the tab index.
		outState.putInt("position", position);
		outState.putInt("page", page);
		outState.putBoolean("ispage", ispage);
		outState.putSerializable("resListData", resListData);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		// Reloads from page 1; because the list is not empty, the cache is not reread and the
		// network reply replaces the rows.
		initListData(true);
	}

	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Uses the page the callback already advanced, so this fetches the next unseen page.
		LoadData(page, false);
	}
}
