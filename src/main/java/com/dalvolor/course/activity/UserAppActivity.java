/*
 * Shows the current subject's apps in a grid and lets the user add or remove each one from their
 * own apps. Loading is chained: getMyAppList fetches the user's apps for the subject, and its
 * callback caches them and calls getAppList. dataChange then marks each listed app with is_my_app
 * 1 or 0 by matching app_id against myapp_datalist. A grid tap posts an add or delete request
 * based on that flag, and on success the whole chain runs again so the marks refresh. The loading
 * bar hides and the empty background shows when a step fails or returns nothing.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.AppGdviewAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IappListModel;
import com.dalvolor.course.model.IuserAppModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.UserAppModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 学科应用列表，点击添加或移除我的应用
 */
public class UserAppActivity extends BaseActivity {
	private SemesterModel subject;
	/**
	 * myapp_datalist holds the user's apps and is read by dataChange. allapp_datalist is the list
	 * the grid adapter was built on, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<UserAppModel> myapp_datalist, allapp_datalist;
	private AppGdviewAdapter allAppAdapter;
	private GridView gd_app_all;
	/**
	 * Cache key built from the my-apps request URL and its query parameters; it is set in
	 * getMyAppList and written in that request's callback.
	 */
	private String cacheFile;
	private LinearLayout loading_bar, background;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_app);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);

		getMyAppList();
	}

	public void getMyAppList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id",
				application.getUserInfo().getUser_id());
		params.addQueryStringParameter("xk_code", subject.getCode());
		// The key is computed even when offline. In that case no request is sent, and the loading
		// bar set visible in initView stays shown.
		cacheFile = AppTools.getCacheFileName("http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_App/m/getMyAppByXk", params);
		if (DoDoApplication.isNetworkAvailable(this)) {
			application
					.getDataList(
							this,
							"http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_App/m/getMyAppByXk",
							params, getMyAppListCallBack, false);
		}
	}

	public void getAppList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("role", AppSubjectModel.getRole());
		params.addQueryStringParameter("xk_code", subject.getCode());
		// Only the first page of at most 100 apps is requested.
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("limit", "100");
		if (DoDoApplication.isNetworkAvailable(this)) {
			application
					.getDataList(
							this,
							"http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_App/m/getListByXk",
							params, getAppCallBack, false);
		}
	}

	RequestCallBack getMyAppListCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IuserAppModel iModel = new IuserAppModel()
							.json2Ojbect(responseInfo.result.toString());
					// A reply with errcode 0 and non-null data is the only path that reaches
					// getAppList, so the full list loads only after the user's list loads.
					if (iModel != null && iModel.getData() != null
							&& iModel.getErrcode() == 0) {
						myapp_datalist.clear();
						myapp_datalist.addAll(iModel.getData());
						mCache.put(cacheFile, myapp_datalist);

						getAppList();

					} else {
						// On an error reply the cache entry becomes an empty string, and the grid
						// keeps what it showed before.
						mCache.put(cacheFile, "");
						loading_bar.setVisibility(View.GONE);
						background.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				loading_bar.setVisibility(View.GONE);
				background.setVisibility(View.VISIBLE);
				ToastUtil.show(UserAppActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			background.setVisibility(View.VISIBLE);
		}
	};

	RequestCallBack getAppCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IappListModel iModel = new IappListModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getRows() != null) {
						// An empty row list shows the background and is still passed to
						// dataChange, which ignores empty input, so the grid keeps its earlier
						// rows.
						if (iModel.getData().getRows().size() == 0) {
							background.setVisibility(View.VISIBLE);
						}
						dataChange(iModel.getData().getRows());
					}
				} else {
					background.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				background.setVisibility(View.VISIBLE);
			}
			// This runs after every path through onSuccess, including a caught exception, so the
			// loading bar is hidden whenever this callback finishes.
			loading_bar.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			background.setVisibility(View.VISIBLE);
		}
	};

	RequestCallBack setMyAppCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					// Any non-null reply, whatever its content, reruns the full load so the flags
					// and grid reflect the change.
					getMyAppList();
				}
			} catch (Exception e) {
				ToastUtil.show(UserAppActivity.this, R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.show(UserAppActivity.this, R.string.data_format_error);
		}
	};

	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			// Result code 101 is returned to the caller on back.
			setResult(101);
			finish();
		}
	}

	public void initView() {
		loading_bar = (LinearLayout) findViewById(R.id.loading_bar);
		background = (LinearLayout) findViewById(R.id.background);
		loading_bar.setVisibility(View.VISIBLE);

		gd_app_all = (GridView) findViewById(R.id.gd_app_all);
		gd_app_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes allapp_datalist, the adapter's backing list, so the tapped
				// cell and the model match.
				setMyApp(allapp_datalist.get(position));
			}
		});
	}

	public void setMyApp(UserAppModel model) {
		String url = "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_App/m/addMyApp";
		// Apps flagged 1 by dataChange get the delete request and all others get the add request,
		// so each tap toggles membership.
		if (model.getIs_my_app() == 1)
			url = "http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_App/m/delMyApp";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id",
				application.getUserInfo().getUser_id());
		params.addQueryStringParameter("app_id", model.getApp_id());
		// On success setMyAppCallBack reruns getMyAppList.
		application.doPost(this, url, params, 0, false, setMyAppCallBack);
	}

	public void dataChange(ArrayList<UserAppModel> data) {
		// Null or empty input leaves the grid untouched.
		if (data != null && data.size() > 0) {
			allapp_datalist.clear();
			for (UserAppModel model : data) {
				// The flag is reset first so each model ends this pass as exactly 0 or 1. For
				// example, with my-app ids {3, 7} and rows with ids 3 and 5, app 3 gets 1 and app
				// 5 gets 0.
				model.setIs_my_app(0);
				for (UserAppModel myapp : myapp_datalist) {
					if (myapp.getApp_id().equals(model.getApp_id())) {
						model.setIs_my_app(1);
						break;
					}
				}
				allapp_datalist.add(model);
			}
			allAppAdapter.notifyDataSetChanged();
		}
	}

	public void initData(Bundle savedInstanceState) {
		// The application's subject must be set before this screen opens, because both requests
		// read its code.
		subject = application.getSubject();
		myapp_datalist = new ArrayList<UserAppModel>();
		allapp_datalist = new ArrayList<UserAppModel>();

		// The adapter must exist before any callback calls notifyDataSetChanged on it.
		allAppAdapter = new AppGdviewAdapter(UserAppActivity.this,
				allapp_datalist, application);
		gd_app_all.setAdapter(allAppAdapter);
	}
}
