/*
 * Shows a teacher's account home: a login prompt, or the user's name, school and avatar with three
 * activity counts, plus a paged grid of app entries with dot indicators. Both the app list and the
 * counts are first drawn from ACache and then replaced when a network request succeeds, and each
 * successful response is written back to the cache. A list fetched from the server goes through
 * setAppData, which wraps it with fixed entries. initImg then computes the page count and builds
 * the dots, and initData builds a new pager adapter from the list and that count. initView must
 * run before any of these, because every later step writes into the views it looks up.
 */
package com.dalvolor.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.LoginActivity;
import com.dalvolor.course.activity.MyResearchActivity;
import com.dalvolor.course.activity.MyResourceActivity;
import com.dalvolor.course.activity.UserCenterActivity;
import com.dalvolor.course.adapter.TeacherAppCenterPagerAdapter;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CourseCountModel;
import com.dalvolor.course.model.IcourseCountModel;
import com.dalvolor.course.model.IuserAppModel;
import com.dalvolor.course.model.UserAppModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 老师账号中心
 *
 */
public class TabTeacherCenterFragment extends BaseFragment {

	private LinearLayout ly_login, ly_no_login;
	private Button btn_login;
	private ViewPager pager; // 滑动控件
	private TeacherAppCenterPagerAdapter adapter;
	private View view;
	/**
	 * Entries for the pager: fixed entries with negative ids around the server's apps. The list is
	 * saved in the instance state and cached under CacheFileName.MyAppList.
	 */
	private ArrayList<UserAppModel> appdata_list;
	private TextView tv_user, tv_teacher, tv_count_zy, tv_count_kc, tv_count_yx;
	private CircleImageView img_usericon;
	private LinearLayout ly_myresearch, ly_mycourse, ly_myresource,
			ly_img_list;
	/**
	 * Number of pager pages, set by initImg as the list size divided by 8 and rounded up; initData
	 * hands it to the adapter.
	 */
	private int pageCount;
	/**
	 * One dot per page, filled by initImg only when there is more than one page, and read by
	 * AppPageChangeListener.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private Bundle savedInstanceState;
	private CourseCountModel courserModel;
	/**
	 * Cache key for the counts. getYxCount computes it from the request URL and parameters, and
	 * getYxCountCallBack reuses it to store the response, so getYxCount must set it before that
	 * callback fires.
	 */
	private String cacheFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache is created here, before onActivityCreated, because both loaders read from it
		// straight away.
		mCache = ACache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept so that initView can look up the fragment's own widgets from
		// it.
		view = inflater.inflate(R.layout.fragment_tab_teacher_center,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restored values are read before initView; the cache and network loads below replace them
		// with what they find.
		if (savedInstanceState != null) {
			appdata_list = (ArrayList<UserAppModel>) savedInstanceState
					.getSerializable("appdata_list");
			this.courserModel = (CourseCountModel) savedInstanceState
					.getSerializable("courserModel");
			this.pageCount = savedInstanceState.getInt("pageCount");
		}
		this.savedInstanceState = savedInstanceState;
		initView();

		// A logged-in user gets the cached-then-fetched app list and counts; otherwise only the
		// fixed entries are shown and no counts are loaded.
		if (application.isLogin()) {
			// Any exception from building the app request is dropped here so that getYxCount still
			// runs.
			try {
				getMyAppList();
			} catch (Exception e) {

			}
			getYxCount();
		} else {
			setAppData(null);
		}

	}

	public void getMyAppList() {
		RequestParams params = new RequestParams();
		// Both query values come from the application's current user and subject, so this method
		// expects a logged-in user; onActivityResult also calls it.
		params.addQueryStringParameter("user_id", application.getUserInfo()
				.getUser_id());
		params.addQueryStringParameter("xk_code", application.getSubject()
				.getCode());

		// 从缓存读取
		try {
			// A failed read or cast leaves an empty list, which falls through to the fixed entries
			// below.
			appdata_list = (ArrayList<UserAppModel>) mCache
					.getAsObject(CacheFileName.MyAppList);
		} catch (Exception e) {
			appdata_list = new ArrayList<UserAppModel>();
		}

		if (appdata_list != null && appdata_list.size() > 0) {
			// initImg runs before initData so that pageCount matches the cached list when the
			// adapter is built.
			initImg();
			initData(null);
		} else {
			// Nothing cached yet: the fixed entries are shown until the server's list arrives.
			setAppData(null);
		}

		// Without a network the cached or fixed entries stay on screen and no request is made.
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application
					.getDataList(
							getActivity(),
							"http://course-api.example/interface/index/app_key/"
									+ "APP_KEY_PLACEHOLDER"
									+ "/c/"
									+ "Models_Interface_App"
									+ "/m/"
									+ "getMyAppByXk", params,
							getMyAppListCallBack, false);
		}
	}
	public void getYxCount() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("inUserId", application.getUserInfo()
				.getUser_id());
		// Unlike getMyAppList, the subject values here come from static getters on
		// AppSubjectModel.
		params.addQueryStringParameter("inCourseName",
				AppSubjectModel.getModel_key());
		params.addQueryStringParameter("inCourseCode",
				AppSubjectModel.getCode());
		cacheFile = AppTools
				.getCacheFileName(
						"http://course-api.example/interface/index/app_key/"
								+ "APP_KEY_PLACEHOLDER"
								+ "/c/"
								+ "Models_Interface_Activity"
								+ "/m/"
								+ "getTeacherIndexLeftCourseInfo",
						params);
		try {
			courserModel = (CourseCountModel) mCache.getAsObject(cacheFile);
		} catch (Exception e) {
			courserModel = null;
		}
		// The cached counts, or zeros when nothing is cached, are shown before the request so the
		// header has values while waiting.
		showCount(courserModel);

		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application
					.getDataList(
							getActivity(),
							"http://course-api.example/interface/index/app_key/"
									+ "APP_KEY_PLACEHOLDER"
									+ "/c/"
									+ "Models_Interface_Activity"
									+ "/m/"
									+ "getTeacherIndexLeftCourseInfo", params,
							getYxCountCallBack, false);
		}
	}
	RequestCallBack getYxCountCallBack = new RequestCallBack<String>() {

		// On failure the counts already on screen stay as they are.
		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IcourseCountModel iModel = new IcourseCountModel()
							.json2Ojbect(responseInfo.result.toString());
					// Only an errcode of 0 with data replaces the counts; any other response, and
					// any parse exception, is ignored without notice.
					if (iModel != null && iModel.getData() != null
							&& iModel.getErrcode() == 0) {
						courserModel = iModel.getData();
						showCount(courserModel);
						// Stored under the same key that getYxCount read, so the next load starts
						// from these counts.
						mCache.put(cacheFile, courserModel);
					}
				}
			} catch (Exception e) {
			}

		}
	};

	RequestCallBack getMyAppListCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IuserAppModel iModel = new IuserAppModel()
							.json2Ojbect(responseInfo.result.toString());
					// On errcode 0 the server list is merged with the fixed entries, cached and
					// redrawn; other errcodes leave the current grid unchanged.
					if (iModel != null && iModel.getData() != null
							&& iModel.getErrcode() == 0) {
						setAppData(iModel.getData());
					} 
				}
			} catch (Exception e) {
				// Only a parse error is reported to the user; network failures stay silent.
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}
	};

	public void showCount(CourseCountModel tmodel) {
		// Each count falls back to "0" when its string is null or empty, and all three become "0"
		// when no model is given.
		if (tmodel != null) {
			// 上传资源
			if (tmodel.getUpload_resource_total() != null
					&& !tmodel.getUpload_resource_total().equals("")) {
				tv_count_zy.setText(tmodel.getUpload_resource_total());
			} else {
				tv_count_zy.setText("0");
			}
			// 周课表
			if (tmodel.getWeekly_lesson_total() != null
					&& !tmodel.getWeekly_lesson_total().equals("")) {
				tv_count_kc.setText(tmodel.getWeekly_lesson_total());
			} else {
				tv_count_kc.setText("0");
			}
			// 教研次数
			if (tmodel.getTeacher_total_activity_times() != null
					&& !tmodel.getTeacher_total_activity_times().equals("")) {
				tv_count_yx.setText(tmodel.getTeacher_total_activity_times());
			} else {
				tv_count_yx.setText("0");
			}
		} else {
			tv_count_zy.setText("0");
			tv_count_kc.setText("0");
			tv_count_yx.setText("0");
		}
	}

	public void initView() {
		ly_login = (LinearLayout) view.findViewById(R.id.ly_login);
		ly_no_login = (LinearLayout) view.findViewById(R.id.ly_no_login);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setOnPageChangeListener(new AppPageChangeListener());
		// The dot container and the avatar are looked up in the host activity's layout rather than
		// in this fragment's view, so they depend on the activity holding this fragment.
		ly_img_list = (LinearLayout) getActivity().findViewById(
				R.id.ly_img_list);

		tv_user = (TextView) view.findViewById(R.id.tv_user);
		img_usericon = (CircleImageView) getActivity().findViewById(
				R.id.img_usericon);
		tv_teacher = (TextView) view.findViewById(R.id.tv_teacher);

		tv_count_zy = (TextView) view.findViewById(R.id.tv_count_zy);
		tv_count_kc = (TextView) view.findViewById(R.id.tv_count_kc);
		tv_count_yx = (TextView) view.findViewById(R.id.tv_count_yx);

		btn_login = (Button) view.findViewById(R.id.btn_login);
		ly_myresearch = (LinearLayout) view.findViewById(R.id.ly_myresearch);
		ly_mycourse = (LinearLayout) view.findViewById(R.id.ly_mycourse);
		ly_myresource = (LinearLayout) view.findViewById(R.id.ly_myresource);
		btn_login.setOnClickListener(onClick);
		img_usericon.setOnClickListener(onClick);
		ly_myresearch.setOnClickListener(onClick);
		ly_mycourse.setOnClickListener(onClick);
		ly_myresource.setOnClickListener(onClick);
	}

	/**
	 * 设置事件
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click animation runs on whichever view was tapped before the click is dispatched
			// on its id.
			v.startAnimation(btnClickAnim);
			// The avatar opens the user centre with request code 102. The course entry only checks
			// the tab_rb_4 radio button in the host activity.
			if (v.getId() == R.id.btn_login) {
				// 登录
				AppTools.toIntent(getActivity(), LoginActivity.class);
				// The host activity is finished so that the login screen replaces it.
				getActivity().finish();
			} else if (v.getId() == R.id.img_usericon) {
				// 头像，用户中心
				AppTools.toIntent(getActivity(), UserCenterActivity.class, 102);
			} else if (v.getId() == R.id.ly_myresearch) {
				// 我的教研
				AppTools.toIntent(getActivity(), MyResearchActivity.class);
			} else if (v.getId() == R.id.ly_mycourse) {
				// 我的课程：切换到对应的标签页
				((RadioButton) getActivity().findViewById(R.id.tab_rb_4))
						.setChecked(true);

			} else if (v.getId() == R.id.ly_myresource) {
				// 我的资源
				Bundle bd = new Bundle();
				// The bundle passes curr_item with the value 2 to MyResourceActivity.
				bd.putInt("curr_item", 2);
				AppTools.toIntent(getActivity(), bd, MyResourceActivity.class);
			}
		}
	};

	/**
	 * 初始化数据
	 */
	public void initData(Bundle savedInstanceState) {

		// The callers pass null: the saved list and page count are restored once in
		// onActivityCreated, and what was loaded since then must not be replaced by them.
		if (savedInstanceState != null) {
			appdata_list = (ArrayList<UserAppModel>) savedInstanceState
					.getSerializable("appdata_list");
			this.courserModel = (CourseCountModel) savedInstanceState
					.getSerializable("courserModel");
			this.pageCount = savedInstanceState.getInt("pageCount");
		}

		// A new adapter is built on each call from pageCount as initImg last computed it, so
		// initImg must run first whenever the list changes.
		adapter = new TeacherAppCenterPagerAdapter(getChildFragmentManager(),
				appdata_list, pageCount);
		pager.setAdapter(adapter);

		// User details come from the application's stored login, and the two layouts are toggled
		// so that exactly one of them is visible.
		if (application.isLogin()) {
			tv_user.setText(application.getUserInfo().getUser_realname());
			application.bitmapUtils.display(img_usericon, application
					.getUserInfo().getUser_avatar_160());
			tv_teacher.setText(application.getUserInfo().getSchool_name());
			// 显示已登录视图
			ly_login.setVisibility(View.VISIBLE);
			ly_no_login.setVisibility(View.GONE);
		} else {
			ly_login.setVisibility(View.GONE);
			ly_no_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 返回数据
	 * 
	 * @param arrayList
	 */
	public void setAppData(ArrayList<UserAppModel> arrayList) {
		// 增加固定的应用项
		appdata_list = new ArrayList<UserAppModel>();
		// The fixed entries carry ids -1 to -5 and names from string resources; -1 to -4 fill
		// indexes 0 to 3.
		UserAppModel tmpModel = new UserAppModel();
		tmpModel.setApp_id("-1");
		tmpModel.setName(getResources().getString(R.string.app_1));
		appdata_list.add(0, tmpModel);

		UserAppModel tmpModel1 = new UserAppModel();
		tmpModel1.setApp_id("-2");
		tmpModel1.setName(getResources().getString(R.string.app_2));
		appdata_list.add(1, tmpModel1);

		UserAppModel tmpModel2 = new UserAppModel();
		tmpModel2.setApp_id("-3");
		tmpModel2.setName(getResources().getString(R.string.app_3));
		appdata_list.add(2, tmpModel2);
		
		UserAppModel tmpModel3 = new UserAppModel();
		tmpModel3.setApp_id("-4");
		tmpModel3.setName(getResources().getString(R.string.app_4));
		appdata_list.add(3, tmpModel3);

		// 加载数据
		if (arrayList != null && arrayList.size() > 0) {
			// Server apps are inserted from index 4, after the four leading fixed entries. With 3
			// server apps the list has 4 + 3 + 1 = 8 entries, one page.
			appdata_list.addAll(4, arrayList);
		}

		UserAppModel tmpModel4 = new UserAppModel();
		tmpModel4.setApp_id("-5");
		tmpModel4.setName(getResources().getString(R.string.app_5));
		// Entry -5 is appended last, after any server apps.
		appdata_list.add(tmpModel4);

		// 缓存
		mCache.put(CacheFileName.MyAppList, appdata_list);

		// The merged list is cached before drawing so that getMyAppList can show it on the next
		// load; the dots and then the adapter are rebuilt in that order.
		initImg();
		initData(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// These are the three values that onActivityCreated restores.
		outState.putSerializable("appdata_list", appdata_list);
		outState.putSerializable("courserModel", courserModel);
		outState.putInt("pageCount", pageCount);
		super.onSaveInstanceState(outState);
	}

	public void initImg() {

		// Old dots are removed first so that repeated calls do not stack indicators.
		ly_img_list.removeAllViews();
		// 计算页数
		float page = (float) (appdata_list.size() / 8.0);
		// Eight entries fit on a page, rounded up: 8 entries give 1 page, while 9 give 1.125 and
		// so 2 pages.
		pageCount = (int) Math.ceil(page);

		// A single page gets no dots, and imageViews keeps whatever it held before.
		if (pageCount > 1) {
			imageViews = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				imageView = new ImageView(getActivity());
				// Each dot is 20 by 20 pixels with 20 pixels of side padding, and the first page's
				// dot starts out focused.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(20, 0, 20, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
				ly_img_list.addView(imageViews[i]);
			}
		}
	}

	class AppPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot except the selected one is reset to the plain drawable, and the selected
			// one is set to focused. position must be below imageViews.length.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 101 reloads the app list whatever the request code was.
		if (resultCode == 101) {
			getMyAppList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
