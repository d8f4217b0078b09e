/*
 * Shows one resource type as a paged expandable list of 15 rows per request, filtered by the
 * current semester and subject. The type id arrives through newInstance, is restored in onCreate
 * and picks the layout in onCreateView. onActivityCreated wires the views and starts from an empty
 * list, so the first LoadData reads the cache and builds the adapter. LoadDataCallBack then caches
 * page 1, appends rows and either advances mPage or clears isPage. Pull-down restarts from page 1,
 * pull-up requests the current mPage, and group clicks open ResourceInfoActivity for the tapped
 * row.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.adapter.ResourceListAdapter;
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

import java.util.ArrayList;

/**
 * 微课
 *
 */
public class TabResourceContentFragment extends BaseFragment {
	/**
	 * Sent as resource_type; the value "-1" selects the grade-course layout in onCreateView.
	 */
	private String mResourceId;		    //资源类型
	private View mView; 		     	//View
	/**
	 * Next page to request; advanced only by LoadDataCallBack.
	 */
	private int mPage = 1;
	private PullToRefreshView pulltorefreshview;
	private ResourceListAdapter resourceListAdapter;			//微课适配器
	/**
	 * Shared by the adapter, the callback and the group click handler, so after the adapter is
	 * built it is only cleared and appended in place.
	 */
	private ArrayList<ResourceModel> mResoureces;					//微课集合
	private boolean isPage = true;
	private LinearLayout mLoadingBar,mBackground;
	private String cacheFile;
	private ExpandableListView listView;
	/**
	 * 初始化Fragment
	 */
	public static TabResourceContentFragment newInstance(String resourceId) {
		TabResourceContentFragment f = new TabResourceContentFragment();
		Bundle b = new Bundle();
		// Stored under the key position, the same key that onCreate and onSaveInstanceState use.
		b.putString("position", resourceId);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
		// Saved state takes priority over the arguments; the restored list is later replaced with
		// an empty one in onActivityCreated.
		if(savedInstanceState!=null){
			mResourceId = savedInstanceState.getString("position");
			mPage = savedInstanceState.getInt("page");
			isPage = savedInstanceState.getBoolean("ispage");
			mResoureces = (ArrayList<ResourceModel>) savedInstanceState.getSerializable("resListData");
		}else{
			mResourceId = getArguments().getString("position");
		}
	
	}

	/*
	 * 初始化页面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both layouts must contain loading_bar, background, resource_list and pulltorefreshview,
		// because initView looks them up whatever the type.
		if(mResourceId.equals("-1")){
			mView = inflater.inflate(R.layout.fragment_resource_tab_grade_course, container,
					false);
		}else{
			mView = inflater.inflate(R.layout.fragment_resource_tab_content, container,
					false);
		}
		return mView;
	}

	/*
	 * 初始化数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Starting empty makes LoadData's cache branch run on this first load, and that branch
		// also creates the adapter.
		mResoureces = new ArrayList<ResourceModel>();
		initListData(true);
	}
	/**
	 * 加载历史数据
	 */
	public void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("TabResourceContentFragment"));
		isPage = true;
		mPage = 1;
		LoadData(mPage, isInit);

	}

	/**
	 * 数据加载
	 */
	public void LoadData(int page, boolean isInit) {
		// 创建请求参数
		RequestParams params = new RequestParams();
		// xk and bb both carry the subject code, while id, nj, nid, user_id and order_filed are
		// sent empty.
		params.addQueryStringParameter("id", "");
		params.addQueryStringParameter("xd", application.getSemester().getCode());
		params.addQueryStringParameter("xk",application.getSubject().getCode());
		params.addQueryStringParameter("bb",application.getSubject().getCode());
		params.addQueryStringParameter("nj", "");
		params.addQueryStringParameter("nid","");
		params.addQueryStringParameter("user_id", "");
		params.addQueryStringParameter("resource_type", mResourceId);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("page_size", String.valueOf(15));	
		params.addQueryStringParameter("order_filed", "");
		cacheFile = AppTools.getCacheFileName(
				"http://api.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getResourceList",
				params);

		// The list is rebuilt from the cache only when it is empty. On pull-down with rows already
		// shown, the adapter is kept and the page 1 response clears the list instead. This cache
		// read has no try block around it.
		if (isInit && mResoureces.size()==0) {
			// 获取缓存信息
			mResoureces = (ArrayList<ResourceModel>) mCache.getAsObject(cacheFile);
			if (mResoureces == null) {
				mResoureces = new ArrayList<ResourceModel>();
			}
			// 设置适配器
			resourceListAdapter = new ResourceListAdapter(this.getActivity(),mResoureces,application,listView);
			listView.setAdapter(resourceListAdapter);
			// The refresh bar closes here; the spinner is hidden only when there are cached rows
			// to show.
			this.closeRefBar(pulltorefreshview);
			if(mResoureces.size()>0){
				mLoadingBar.setVisibility(View.GONE);
			}
		}

		if (isPage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(),
						"http://api.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getResourceList",
						params,
						LoadDataCallBack, false);
			} else {
				// Offline: hide the spinner, and show the empty background only when no cached
				// rows were loaded.
				mLoadingBar.setVisibility(View.GONE);
				if (mResoureces.size() == 0) {
				mBackground.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// The last page is already loaded: close the pull-up bar and show the no-more-data
			// toast.
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(), R.string.pull_to_refresh_footer_refreshing_error);
		}
	}

	/**
	 * 网络请求回调
	 */
	RequestCallBack<String> LoadDataCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			IresourceModel iModel = new IresourceModel().json2Ojbect(responseInfo.result.toString());
			// Rows are used only when the server reports errcode 0.
			if (iModel != null && iModel.getData()!=null && iModel.getData().getErrcode()==0) {
				// 将内容返回值保存到缓存
				if (mPage == 1) {
					// Page 1 is cached and replaces the list; later pages are appended to it.
					mCache.put(cacheFile, iModel.getData().getData());
					mResoureces.clear();
				}
				// Example: a count of 20 moves mPage from 1 to 2 (20 > 15); the second response
				// then fails 20 > 30 and sets isPage to false.
				if (iModel.getData().getCount() > mPage * 15) {
					mPage++;
				} else {
					isPage = false;
				}
				mResoureces.addAll(iModel.getData().getData());
				resourceListAdapter.notifyDataSetChanged();
			} else {
				if (mPage == 1) {
					// An unusable first page is cached as an empty string.
					mCache.put(cacheFile, "");
				}
			}
			// These steps run in both the success case and the error-code case.
			mLoadingBar.setVisibility(View.GONE);
			closeRefBar(pulltorefreshview);
			application.setLastUpdated("TabResourceContentFragment", null);
			if(mResoureces.size()==0){
				mBackground.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure keeps the existing rows and the paging state.
			closeRefBar(pulltorefreshview);
			mLoadingBar.setVisibility(View.GONE);
			if(mResoureces.size()==0){
				mBackground.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 初始化控件
	 */
	public void initView() {
		mLoadingBar = (LinearLayout) mView.findViewById(R.id.loading_bar);
		mBackground = (LinearLayout) mView.findViewById(R.id.background);
		mLoadingBar.setVisibility(View.VISIBLE);
		// 列表选择事件
		listView = (ExpandableListView)mView.findViewById(R.id.resource_list);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one group expanded.
				for (int i = 0; i < resourceListAdapter.getGroupCount(); i++) {
					if (groupPosition != i)
					{
						listView.collapseGroup(i);
					}
				}
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
										int groupPosition, long id) {
				// The tapped group's row supplies the id and file type for the detail screen;
				// returning true consumes the click, so the list does not toggle the group itself.
				view.startAnimation(btnClickAnim);
				Bundle bd=new Bundle();
				bd.putSerializable("id", mResoureces.get(groupPosition).getId());
				bd.putSerializable("type", mResoureces.get(groupPosition).getFile_type());
				AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
				return true;
			}
		});
		
		pulltorefreshview = (PullToRefreshView) mView
				.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application
				.getLastUpdated("TabResourceContentFragment"));
	}

	/*
	 * 上拉加载
	 */
	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Uses mPage as the last successful response advanced it.
		LoadData(mPage, false);
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		// Restarts from page 1 with paging turned back on.
		initListData(true);
	}

	
	/**
	 * 列表点击事件
	 */
	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the detail screen with an empty bundle.
			view.startAnimation(btnClickAnim);
			Bundle bd=new Bundle();
			AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
		}
		
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones onCreate reads back.
		outState.putString("position", mResourceId);
		outState.putSerializable("resListData", mResoureces);
		outState.putInt("page", mPage);
		outState.putBoolean("ispage", isPage);
		super.onSaveInstanceState(outState);
	}

}
