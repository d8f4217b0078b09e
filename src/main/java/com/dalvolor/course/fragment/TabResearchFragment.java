/*
 * Loads the research categories for the current subject and shows one tab per category in the
 * activity's ViewPager through ResearchPagerAdapter. getResearchType first displays any cached
 * list through initData, then requests a fresh one. On success the callback caches the new list
 * and calls initData again, which rebuilds the pager adapter. Whenever the list is not empty, its
 * first category is relabelled with the resource_all string before it is shown.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.ResearchPagerAdapter;
import com.dalvolor.course.model.IresearchTypeModel;
import com.dalvolor.course.model.ResearchTypeModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PagerSlidingTabStrip;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 课件页面 
 *
 *
 */
public class TabResearchFragment extends BaseFragment {
	/**
	 * Category list; restored from saved state, then replaced by the cache read and again by each
	 * successful response.
	 */
	private ArrayList<ResearchTypeModel> researchTypeList;// 课件分类集合
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String cacheFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_tab_research,
				container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			researchTypeList = (ArrayList<ResearchTypeModel>) savedInstanceState
					.getSerializable("researchTypeList");
		}
		setOverflowShowingAlways();
		initView();
		getResearchType();

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// The tab strip and pager are looked up in the activity's layout, not this fragment's, so
		// the activity's views must already exist, as they do by onActivityCreated.
		tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
		pager = (ViewPager) getActivity().findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
		pager = (ViewPager) getActivity().findViewById(R.id.pager);
		tabs.setTextColor(getResources().getColor(R.color.resource_text));
		tabs.setIndicatorColor(getResources().getColor(R.color.resource_tab_unline)); 
}

	/**
	 * 初始化数据
	 */
	public void initData(Bundle savedInstanceState) {
		// A null list, as when the response carries no data, becomes empty so the adapter still
		// receives a list.
		if (researchTypeList == null) {
			researchTypeList = new ArrayList<ResearchTypeModel>();
		}
		if (researchTypeList.size() > 0) {

			// The rename happens after caching, so the cached copy keeps the server's name and the
			// label is reapplied on each display.
			ResearchTypeModel allType = researchTypeList.get(0);
			allType.setName(getString(R.string.resource_all));
			researchTypeList.set(0, allType);
		}
		// A new adapter is set on every call, so the pager rebuilds its pages from the current
		// list.
		pager.setAdapter(new ResearchPagerAdapter(getChildFragmentManager(),researchTypeList));
		tabs.setViewPager(pager);
		setTabsValue(tabs);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("researchTypeList", researchTypeList);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取课件分类
	 */
	public void getResearchType() {
		// 创建请求参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("insSubjectCode", application.getSubject().getCode());
		cacheFile = AppTools.getCacheFileName("http://api.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getType", params);
		
		try {
			// A cache read that throws is ignored; when the cached list has entries, it is shown
			// at once, before the network reply.
			researchTypeList = (ArrayList<ResearchTypeModel>) mCache.getAsObject(cacheFile);
		} catch (Exception e) {}
		if (researchTypeList != null && researchTypeList.size() > 0) {
			initData(null);
		} 
		
		// Offline, only the cached categories, if there are any, are shown.
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(),
					"http://api.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getType",
					params, callBack, false);
		} 
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					// 将json转为IresearchTypeModel
					IresearchTypeModel iModel = new IresearchTypeModel()
							.json2Ojbect(responseInfo.result.toString());
					researchTypeList = iModel.getData();
					// 将内容返回值保存到缓存
					mCache.put(cacheFile, researchTypeList,
							2592000);
				}
				// initData runs even when responseInfo or its result is null, showing whatever
				// list is current at that point.
				initData(null);
			} catch (Exception e) {
				// A parse failure, including a null model, keeps the tabs already shown and only
				// raises a toast.
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}

		// Failure changes nothing, so any cached tabs stay on screen.
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	

}
