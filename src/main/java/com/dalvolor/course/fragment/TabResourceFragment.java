/*
 * Builds a tabbed pager of resource categories. The category list is read from the cache under a
 * key built from the category URL, or fetched and cached on a miss. Two fixed tabs are then put in
 * front of it, and the list is handed to ResourcePagerAdapter. onActivityCreated runs initView
 * before getResourceType because a cache hit calls initData at once, and initData needs the pager
 * and tab strip. mResourceTypes is the one list shared by loading, tab building and state saving.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.ResourcePagerAdapter;
import com.dalvolor.course.model.IresourceTypeModel;
import com.dalvolor.course.model.ResourceTypeModel;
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
 * 主题：资源界面 描述：根据资源类型显示资源列表
 */
public class TabResourceFragment extends BaseFragment {

	private View mView;
	/**
	 * 资源的分类
	 */
	private ArrayList<ResourceTypeModel> mResourceTypes;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mViewPager;
	/**
	 * ACache文件路径
	 */
	private String mCacheFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCache has to be ready here, because getResourceType reads and writes it from
		// onActivityCreated.
		mCache = ACache.get(getActivity());
		if (savedInstanceState != null) {
			mResourceTypes = (ArrayList<ResourceTypeModel>) savedInstanceState
					.getSerializable("resourceTypeList");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_tab_resource, container,
				false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOverflowShowingAlways();
		initView();
		getResourceType();
	}

	public void initView() {
		mTabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
		mViewPager = (ViewPager) mView.findViewById(R.id.pager);
		mTabs.setTextColorResource(R.color.resource_text);
		mTabs.setIndicatorColorResource(R.color.resource_tab_unline);
	}

	/**
	 * 获取资源类型
	 */
	private void getResourceType() {
		RequestParams params = new RequestParams();
		mCacheFilePath = AppTools.getCacheFileName(
				"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getCate",
				params);
		mResourceTypes = (ArrayList<ResourceTypeModel>) mCache
				.getAsObject(mCacheFilePath);
		// A null or empty cache entry counts as a miss, so an empty list from the server is
		// fetched again the next time.
		if (mResourceTypes != null && mResourceTypes.size() > 0) {
			initData(null);
		} else {
			application.getDataList(getActivity(),
					"http://jc.course.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getCate",
					params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								if (responseInfo != null
										&& responseInfo.result != null) {
									IresourceTypeModel iModel = new IresourceTypeModel()
											.json2Ojbect(responseInfo.result
													.toString());
									mResourceTypes = iModel.getData();
									// 30 * 24 * 3600 is 2,592,000, and a later getResourceType
									// within that span is served from this entry instead of the
									// network.
									mCache.put(mCacheFilePath, mResourceTypes,
											30 * 24 * 3600);// 缓存一个月
								}
								// This runs even when the response had no result, which leaves
								// only the two fixed tabs. A parse error skips it and shows a
								// toast instead, so no adapter is set.
								initData(null);
							} catch (Exception e) {
								ToastUtil.show(getActivity(),
										R.string.data_format_error);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					}, true);
		}

	}

	/**
	 * Both inserts go to index 0, so the fixed tabs end up ahead of the fetched ones: fetched [A,
	 * B] becomes [grade (-1), all (0), A, B]. The argument is not read.
	 */
	public void initData(Bundle savedInstanceState) {
		if (mResourceTypes == null) {
			mResourceTypes = new ArrayList<ResourceTypeModel>();
		}
		ResourceTypeModel allType = new ResourceTypeModel();
		allType.setId("0");
		allType.setName(getString(R.string.resource_all));
		mResourceTypes.add(0, allType);
		addGradeTab();
		mViewPager.setAdapter(new ResourcePagerAdapter(getChildFragmentManager(), mResourceTypes));
		mTabs.setViewPager(mViewPager);
		setTabsValue(mTabs);
	}

	/**
	 * 添加按学习阶段浏览的菜单
	 */
	protected void addGradeTab() {
		ResourceTypeModel gradeType = new ResourceTypeModel();
		gradeType.setId("-1");
		gradeType.setName(getString(R.string.resource_grade));
		// This is inserted after the all tab is already at index 0, so it pushes that tab to index
		// 1.
		mResourceTypes.add(0, gradeType);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The saved list already includes the two fixed tabs added by initData.
		outState.putSerializable("resourceTypeList", mResourceTypes);
		super.onSaveInstanceState(outState);
	}
}
