/*
 * Shows the list of attachments for one research activity and opens a tapped item in
 * ResourceInfoActivity. onCreate gets the disk cache and restores saved state, and onCreateView
 * inflates the layout. onActivityCreated then looks up the views and calls getResearchResource.
 * That method shows the cached list at once and asks the server for a fresh one. The callback
 * refills the same list the adapter is bound to and writes it back to the cache.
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
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.adapter.ResearchResourceAdapter;
import com.dalvolor.course.model.IresearchVideoModel;
import com.dalvolor.course.model.ResearchVideoModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

//教研资源

public class ResearchResourceFragment extends BaseFragment {

	/**
	 * loading_bar is hidden as soon as there is something to show or the request ends; background
	 * is the empty-state layout, shown only when the list ends up empty.
	 */
	private LinearLayout loading_bar, background;
	private ListView resource_listview;

	/**
	 * This is the one list instance bound to the adapter; the callback refills it in place so the
	 * adapter sees each change.
	 */
	private ArrayList<ResearchVideoModel> resource_datalist;
	private ResearchResourceAdapter resourceAdapter;
	/**
	 * The cache key is built from the request URL plus its parameters and is set before the
	 * request, so the callback stores under the same key it was read from.
	 */
	private String cacheFile_resource;
	private View view;
	private String activity_id;

	/**
	 * With this constructor activity_id stays null unless initData restores it from saved state.
	 */
	public ResearchResourceFragment() {
	}

	public ResearchResourceFragment(String activity_id) {
		super();
		this.activity_id = activity_id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache handle must exist before onActivityCreated reads from it in
		// getResearchResource.
		this.mCache = ACache.get(this.getActivity());
		initData(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_research_resource, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because getResearchResource uses the list view, loading bar and
		// background that it looks up.
		initView();
		getResearchResource();
	}

	/**
	 * 获取教研的资源
	 */
	private void getResearchResource() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("activity_id", activity_id);
		cacheFile_resource = AppTools
				.getCacheFileName(
						"http://jc.course-service.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityAttachment",
						params);
		// The cached value replaces any list restored in initData; if the read or the cast throws,
		// the exception is dropped and the earlier value, possibly null, is kept.
		try {
			resource_datalist = (ArrayList<ResearchVideoModel>) mCache
					.getAsObject(cacheFile_resource);
		} catch (Exception e) {
		}
		// A cached list can be shown at once, so the loading bar goes; with no cache an empty list
		// is made so the adapter and callback always work on a non-null list.
		if (resource_datalist == null) {
			resource_datalist = new ArrayList<ResearchVideoModel>();
		} else {
			loading_bar.setVisibility(View.GONE);
		}
		resourceAdapter = new ResearchResourceAdapter(getActivity(), resource_datalist, application, 1);
		resource_listview.setAdapter(resourceAdapter);
		// Offline, only cached rows are shown, and the empty state appears only when there are
		// none.
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(),
					"http://jc.course-service.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityAttachment",
					params, getResearchResourceCallBack, false);
		} else {
			if (resource_datalist.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The callback is created with the fragment and reads the fields only when it fires, so it
	 * sees the list and cache key set by getResearchResource.
	 */
	RequestCallBack<String> getResearchResourceCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			if (resource_datalist.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IresearchVideoModel iModel = new IresearchVideoModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null) {
						// Clearing and refilling the same instance, rather than assigning a new
						// list, keeps the adapter bound; 2592000 seconds is 30 × 86400, matching
						// the 30-day note.
						resource_datalist.clear();
						resource_datalist.addAll(iModel.getData());
						resourceAdapter.notifyDataSetChanged();
						// 缓存30天
						mCache.put(cacheFile_resource, resource_datalist,
								2592000);
					}
				}
			} catch (Exception e) {
				// A parse error leaves whatever was showing, such as cached rows, untouched.
				ToastUtil
						.show(getActivity(), R.string.data_format_error);
			}
			// This runs after both a good response and a parse error, so the loading bar always
			// ends hidden.
			loading_bar.setVisibility(View.GONE);
			if (resource_datalist.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}
	};

	public void initView() {
		resource_listview = (ListView) view.findViewById(R.id.listView);
		resource_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.startAnimation(btnClickAnim);
				ResearchVideoModel model = resource_datalist.get(arg2);
				// The type is the title's extension: "plan.v2.pdf" gives "pdf". Because the test
				// is lastIndexOf > 0, a title with no dot, or only a leading dot as in ".pdf",
				// keeps "doc".
				String type = "doc";
				if (model != null) {
					String title = model.getActivity_resourse_title();
					int lext = title.lastIndexOf(".");
					if (lext > 0) {
						type = title.substring(lext + 1);
					}
					String id = model.getActivity_resourse_id();
					// When the content holds a path, its last segment is the id: "files/ab12"
					// gives "ab12"; otherwise the resource id is used.
					if (model.getActivity_resourse_content() != null
							&& model.getActivity_resourse_content().contains(
									"/")) {
						id = model.getActivity_resourse_content().substring(
								model.getActivity_resourse_content()
										.lastIndexOf("/") + 1);
					}
					Bundle bd = new Bundle();
					bd.putSerializable("id", id);
					bd.putSerializable("type", type);
					AppTools.toIntent(getActivity(), bd,
							ResourceInfoActivity.class);
				}
			}
		});
		// These lookups come after the listener is set but before any use, since loading starts
		// only after initView returns.
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
	}

	public void initData(Bundle savedInstanceState) {
		// This restores what onSaveInstanceState wrote; on first creation the id from the
		// constructor is kept.
		if (savedInstanceState != null) {
			activity_id = savedInstanceState.getString("activity_id");
			resource_datalist = (ArrayList<ResearchVideoModel>) savedInstanceState
					.getSerializable("resource_datalist");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("activity_id", activity_id);
		outState.putSerializable("resource_datalist", resource_datalist);
		super.onSaveInstanceState(outState);
	}
}
