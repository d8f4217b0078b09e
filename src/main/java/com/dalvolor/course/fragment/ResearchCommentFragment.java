/*
 * Shows the paged comment list for one activity, with pull-to-refresh and a button that opens the
 * comment composer. onCreate gets the cache and restores saved state, then onActivityCreated wires
 * the views, empties the list and calls initListData, which resets paging and calls LoadData.
 * LoadData builds an offset-based query, shows the cached first page when the list is empty and
 * then asks the network. The callback caches page 1, appends each page, and either advances page
 * or clears ispage.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.AddCommentActivity;
import com.dalvolor.course.adapter.ResearchCommentAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CommentModel;
import com.dalvolor.course.model.IresourceCommentModel;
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
 * 校本研修留言fragment
 * 
 */
public class ResearchCommentFragment extends BaseFragment {

	private View view;
	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshView pulltorefreshview;
	private ListView comment_listview;
	private ArrayList<CommentModel> comment_datalist;
	private ResearchCommentAdapter commentAdapter;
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
	/**
	 * Set by the constructor or by restored state; sent as type_id and passed to the composer.
	 */
	private String activity_id;
	private TextView tv_write_msg;
	private String cacheFile_comment;

	/**
	 * The system calls this no-argument constructor when it recreates the fragment, and
	 * activity_id is then restored in initData.
	 */
	public ResearchCommentFragment() {
	}

	public ResearchCommentFragment(String activity_id) {
		this.activity_id = activity_id;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache must exist before LoadData runs from onActivityCreated.
		mCache = ACache.get(getActivity());
		initData(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_research_comment, container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Starting empty lets LoadData's isInit branch show the cached first page.
		comment_datalist = new ArrayList<CommentModel>();
		initListData(true);
	}

	/**
	 * 页面数据初始化
	 * 
	 * @param isInit
	 *            是否加载缓存
	 */
	public void initListData(boolean isInit) {
		// Pull-down calls this method too, so ispage becomes true again and the end-of-list toast
		// in LoadData shows only on pull-up.
		pulltorefreshview.setLastUpdated(application.getLastUpdated("ResearchCommentFragment"));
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
		// 加载留言数据
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", AppSubjectModel.getComment());
		params.addQueryStringParameter("type_id", activity_id);
		// Paging uses an offset instead of a page number: page 3 sends start=30 with limit 15.
		params.addQueryStringParameter("start", String.valueOf((page - 1) * 15));
		params.addQueryStringParameter("limit", String.valueOf(15));
		params.addQueryStringParameter("a", "1");
		// The offset is part of params, so each page has its own cache key, which the callback
		// reuses for page 1.
		cacheFile_comment = AppTools
				.getCacheFileName("http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getCommentList", params);

		// 获取本地缓存，显示在界面上
		if (isInit) {
			// Cached rows are shown only when nothing is on screen yet.
			if (comment_datalist.size() == 0) {
				comment_datalist = (ArrayList<CommentModel>) mCache.getAsObject(cacheFile_comment);
				if (comment_datalist == null) {
					comment_datalist = new ArrayList<CommentModel>();
				}
				commentAdapter = new ResearchCommentAdapter(getActivity(), comment_datalist, application, 1);
				comment_listview.setAdapter(commentAdapter);
				closeRefBar(pulltorefreshview);
				// With an empty cache the loading bar stays visible until the network reply
				// arrives.
				if (comment_datalist.size() > 0) {
					loading_bar.setVisibility(View.GONE);
				}
			}
		}
		// 还可以分页时请求网络数据
		if (ispage) {
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(),
						"http://api.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getCommentList",
						params, commonCallBack, false);
			} else {
				loading_bar.setVisibility(View.GONE);
				if (comment_datalist.size() == 0) {
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			closeRefBar(pulltorefreshview);
			// Reached only from a pull-up after the last page, telling the user no more comments
			// exist.
			ToastUtil.show(getActivity(), R.string.pull_to_refresh_footer_refreshing_error);
		}
	}

	// 网络回调
	RequestCallBack commonCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// With no response body nothing is updated here.
				if (responseInfo != null && responseInfo.result != null) {
					IresourceCommentModel iModel = new IresourceCommentModel()
							.json2Ojbect(responseInfo.result.toString());
					// Any parsed data object counts as success here; no error code is checked.
					if (iModel != null && iModel.getData() != null) {
						// The first page replaces both the cached copy and the list, so a refresh
						// does not duplicate rows.
						if (page == 1) {
							// 把获取到的数据，加入到缓存
							mCache.put(cacheFile_comment, iModel.getData().getData());
							// 加载第一页，获取新消息，就把列表数据情况
							comment_datalist.clear();
						}
						// 判断是否继续分页
						if (iModel.getData().getCount() > page * 15) {
							page++;
						} else {
							ispage = false;
						}
						comment_datalist.addAll(iModel.getData().getData());
						commentAdapter.notifyDataSetChanged();
					} else {
						if (page == 1) {
							// A first page with no data overwrites the cached list for this key
							// with an empty string.
							mCache.put(cacheFile_comment, "");
						}
					}
					loading_bar.setVisibility(View.GONE);
					closeRefBar(pulltorefreshview);
					application.setLastUpdated("ResearchCommentFragment", null);
					if (comment_datalist.size() == 0) {
						background.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// Any exception while parsing or updating lands here. It shows a toast and ends the
				// loading bar and refresh state.
				ToastUtil.show(getActivity(), R.string.data_format_error);
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Paging state is left as it was, so the next pull-up asks for the same offset again.
			if (comment_datalist.size() == 0)
				background.setVisibility(View.VISIBLE);
			loading_bar.setVisibility(View.GONE);
			closeRefBar(pulltorefreshview);
		}
	};

	/**
	 * 初始化控件
	 */
	public void initView() {
		comment_listview = (ListView) view.findViewById(R.id.listView);
		loading_bar = (LinearLayout) view.findViewById(R.id.loading_bar);
		background = (LinearLayout) view.findViewById(R.id.background);
		tv_write_msg = (TextView) view.findViewById(R.id.tv_write_msg);
		pulltorefreshview = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application.getLastUpdated("ResearchCommentFragment"));
		/**
		 * 发布留言
		 */
		tv_write_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				// 发表校本研修留言
				Bundle bd = new Bundle();
				// The composer gets this activity's id and the comment type used in the list
				// query.
				bd.putString("id", activity_id);
				bd.putString("type", AppSubjectModel.getComment());
				AppTools.toIntent(getActivity(), bd, AddCommentActivity.class);
			}
		});
	}

	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}

	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		LoadData(page, false);
	}

	/**
	 * 初始化界面数据
	 * 
	 * @param savedInstanceState
	 */
	public void initData(Bundle savedInstanceState) {
		// Only a recreated fragment restores these; a fresh one keeps the field defaults and the
		// constructor's id.
		if (savedInstanceState != null) {
			activity_id = savedInstanceState.getString("activity_id");
			page = savedInstanceState.getInt("page");
			ispage = savedInstanceState.getBoolean("ispage");
			comment_datalist = (ArrayList<CommentModel>) savedInstanceState.getSerializable("comment_datalist");
		}
	}

	/**
	 * 界面状态保存
	 */
	public void onSaveInstanceState(Bundle outState) {
		// Saves the id with paging state so a recreated fragment queries the same activity.
		outState.putString("activity_id", activity_id);
		outState.putInt("page", page);
		outState.putBoolean("ispage", ispage);
		outState.putSerializable("comment_datalist", comment_datalist);
		super.onSaveInstanceState(outState);
	}
}
