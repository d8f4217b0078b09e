/*
 * Shows the expert videos of one research activity and opens a tapped video in
 * ResourceInfoActivity as an mp4. onCreate gets the disk cache and restores saved state.
 * onActivityCreated looks up the views and calls getResearchVideo. That method shows the cached
 * list at once and requests a fresh one. The callback refills the same list the adapter is bound
 * to and caches it for 30 days.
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
import com.dalvolor.course.adapter.ResearchVideoAdapter;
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

//教研专家视频

public class ResearchVideoFragment extends BaseFragment {
	private LinearLayout loading_bar, background;
	private ListView video_listview;

	/**
	 * This is the one list bound to the adapter; the callback refills it in place, so it must not
	 * be assigned a new list after the adapter is built.
	 */
	private ArrayList<ResearchVideoModel> video_datalist;
	private ResearchVideoAdapter videoAdapter;
	private String cacheFile_video;
	private View view;
	private String activity_id;

	public ResearchVideoFragment() {
	}

	public ResearchVideoFragment(String activity_id) {
		super();
		this.activity_id = activity_id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mCache = ACache.get(this.getActivity());
		// The id and list restored here are read again in getResearchVideo, where the cached value
		// replaces the list.
		initData(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_research_video, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because getResearchVideo uses the list view, loading bar and
		// background that it looks up.
		initView();
		getResearchVideo();
	}

	public void getResearchVideo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("activity_id", activity_id);
		cacheFile_video = AppTools
				.getCacheFileName(
						"http://jc.course-service.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityVideoResource",
						params);
		// A null result, meaning nothing cached, becomes an empty list below; a cached list is
		// shown at once and the loading bar is hidden.
		video_datalist = (ArrayList<ResearchVideoModel>) mCache
				.getAsObject(cacheFile_video);
		if (video_datalist == null) {
			video_datalist = new ArrayList<ResearchVideoModel>();
		} else {
			loading_bar.setVisibility(View.GONE);
		}
		videoAdapter = new ResearchVideoAdapter(getActivity(),
				video_datalist, application, 1);
		video_listview.setAdapter(videoAdapter);
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(),
					"http://jc.course-service.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityVideoResource",
					params, getResearchVideoCallBack, false);
		} else {
			// Offline, the empty-state layout is shown whether or not cached rows are listed.
			background.setVisibility(View.VISIBLE);
		}
	}

	RequestCallBack<String> getResearchVideoCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			if (video_datalist.size() == 0) {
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
						// Clearing and refilling the same instance keeps the adapter bound;
						// 2592000 seconds is 30 × 86400, the 30 days in the note.
						video_datalist.clear();
						video_datalist.addAll(iModel.getData());
						videoAdapter.notifyDataSetChanged();
						// 缓存30天
						mCache.put(cacheFile_video, video_datalist,
								2592000);
					}
				}
			} catch (Exception e) {
				// A parse error leaves whatever was showing, such as cached rows, in place.
				ToastUtil
						.show(getActivity(), R.string.data_format_error);
			}
			// This runs after both a good response and a parse error, so the loading bar always
			// ends hidden.
			loading_bar.setVisibility(View.GONE);
			if (video_datalist.size() == 0) {
				background.setVisibility(View.VISIBLE);
			}
		}
	};

	public void initView() {
		video_listview = (ListView) view.findViewById(R.id.listView);
		video_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				arg1.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				// The resource content is passed whole as the id, and the type is always "mp4".
				bd.putSerializable("id", video_datalist.get(arg2)
						.getActivity_resourse_content());
				bd.putSerializable("type", "mp4");
				AppTools.toIntent(getActivity(), bd,
						ResourceInfoActivity.class);
			}
		});
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
	}

	public void initData(Bundle savedInstanceState) {
		// This restores what onSaveInstanceState wrote; on first creation the id from the
		// constructor is kept.
		if (savedInstanceState != null) {
			activity_id = savedInstanceState.getString("activity_id");
			video_datalist = (ArrayList<ResearchVideoModel>) savedInstanceState
					.getSerializable("video_datalist");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("activity_id", activity_id);
		outState.putSerializable("video_datalist", video_datalist);
		super.onSaveInstanceState(outState);
	}
}
