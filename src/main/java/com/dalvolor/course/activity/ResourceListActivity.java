/*
 * Shows one point's resources as tabbed pages, with one tab per resource category plus a leading
 * "all" tab. onCreate binds the views and keeps the saved state, then getResourceType either reads
 * the category list from the cache or requests it. Both routes end in initData, which takes grade
 * and point from the saved state or the launching intent and builds the pager adapter.
 * onSaveInstanceState writes grade and point back so that a recreated screen reopens the same
 * point. initView must run before initData, which uses the title, pager and tabs.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.ResourceListPagerAdapter;
import com.dalvolor.course.model.GradeCourseModel;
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

public class ResourceListActivity extends BaseActivity {

	private TextView tv_menu_title;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private String grade;
	private GradeCourseModel point;
	private ArrayList<ResourceTypeModel> resourceTypeList;
	private Bundle savedInstanceState;
	private String cacheFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list);
		mCache = ACache.get(this);
		setOverflowShowingAlways();
		initView();
		// 保存当前数据
		this.savedInstanceState = savedInstanceState;
		getResourceType();
	}

	/**
	 * Only the back button is handled here; any other view passed in is ignored.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			finish();
		}
	}

	// 获取资源分类
	@SuppressWarnings("unchecked")
	public void getResourceType() {
		RequestParams params = new RequestParams();
		// The cache key is built from the request URL and its params, which have nothing added, so
		// the cached list and the fetched list share one entry.
		cacheFile = AppTools
				.getCacheFileName(
						"http://api.service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getCate",
						params);
		resourceTypeList = (ArrayList<ResourceTypeModel>) mCache
				.getAsObject(cacheFile);
		// An empty cached list counts as a miss and leads to a fresh request.
		if (resourceTypeList != null && resourceTypeList.size() > 0) {
			initData(savedInstanceState);
		} else {
			application
					.getDataList(
							this,
							"http://api.service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getCate",
							params, callBack, true);
		}
	}

	/**
	 * Handles the category request: the parsed list replaces the field and is cached before the
	 * screen is built.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IresourceTypeModel iModel = new IresourceTypeModel()
							.json2Ojbect(responseInfo.result.toString());
					resourceTypeList = iModel.getData();
					// The lifetime is 30 * 24 * 3600 = 2,592,000 seconds, which is thirty days;
					// after that getResourceType requests the list again.
					mCache.put(cacheFile, resourceTypeList, 30 * 24 * 3600);
				}
				// Also runs when the response is empty, so the screen still gets at least the
				// "all" tab.
				initData(savedInstanceState);
			} catch (Exception e) {
				// On a parse error only the toast appears, and the pager gets no adapter.
				ToastUtil.show(ResourceListActivity.this,
						R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	public void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		tv_menu_title = (TextView) findViewById(R.id.tv_menu_title);
	}

	/**
	 * Saved state wins over the launching intent when it holds a point (a screen recreated before
	 * its categories arrived saved none), so grade and point survive recreation. Must run only
	 * once per list: each call inserts another "all" entry at index 0.
	 */
	public void initData(Bundle savedInstanceState) {
		Bundle bundle;
		if (savedInstanceState != null && savedInstanceState.getSerializable("point") != null) {
			bundle = savedInstanceState;
		} else {
			bundle = getIntent().getExtras();
		}
		if (bundle != null) {
			this.grade = bundle.getString("grade");
			this.point = (GradeCourseModel) bundle.getSerializable("point");
			tv_menu_title.setText(point.getNode_title());
		}
		if (resourceTypeList == null) {
			resourceTypeList = new ArrayList<ResourceTypeModel>();
		}
		// 添加全部
		ResourceTypeModel allType = new ResourceTypeModel();
		allType.setId("0");
		allType.setName(getString(R.string.resource_all));
		// Placed at index 0 with id "0" so that "all" is always the first tab.
		resourceTypeList.add(0, allType);

		pager.setAdapter(new ResourceListPagerAdapter(
				getSupportFragmentManager(), resourceTypeList, point));
		// Bind the tabs to the ViewPager
		tabs.setViewPager(pager);
		setTabsValue(tabs);
		tabs.setTextColor(getResources().getColor(R.color.resource_text));
		tabs.setIndicatorColor(getResources().getColor(
				R.color.resource_tab_unline));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("grade", grade);
		outState.putSerializable("point", point);
		super.onSaveInstanceState(outState);
	}

}
