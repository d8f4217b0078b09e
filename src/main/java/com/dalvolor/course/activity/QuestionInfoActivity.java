/*
 * Shows one question at the top of a list, with its tags and HTML body, and below it the answers,
 * loaded from an answer-list endpoint 15 at a time. onCreate finds the views, reads the question
 * from the extras or saved state, draws it, then loads page 1. On a first load cached page-1 rows
 * are shown at once and replaced when the network reply arrives. Pull-down reloads from page 1,
 * and pull-up asks for the next page while ispage is true. LoadData and the answer callback share
 * page and ispage, which the callback advances.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.QuestionAnswerAdapter;
import com.dalvolor.course.adapter.TagsListAdapter;
import com.dalvolor.course.model.AnswerModel;
import com.dalvolor.course.model.IquestionAnswer;
import com.dalvolor.course.model.IquestionInfoModel;
import com.dalvolor.course.model.QuestionInfoModel;
import com.dalvolor.course.model.QuestionModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.ListViewLinearLayoutHorizontal;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 答疑详情
 *
 */
public class QuestionInfoActivity extends BaseActivity {

	/**
	 * The adapter holds this exact list, so loads clear and refill it in place rather than
	 * replacing it.
	 */
	private ArrayList<AnswerModel> dataList;
	private QuestionAnswerAdapter adapter;

	/**
	 * Next page to request, starting at 1; the answer callback increments it only while the server
	 * count shows more rows.
	 */
	private int page = 1;
	/**
	 * Turns false once the server count shows every row is loaded; after that pull-up only closes
	 * the footer and shows a toast.
	 */
	private boolean ispage = true;
	private String questionId;
	private String type;
	/**
	 * Cache key for the request LoadData built last; the callback writes page-1 rows under it.
	 */
	private String cacheFile;
	private QuestionModel questionInfo;
	private QuestionInfoModel qModel;
	private LinearLayout ly_title;
	private TextView tv_menu_title;
	private LinearLayout questionView;
	private ListViewLinearLayoutHorizontal list_tags;
	private TextView tv_question_title;
	private TextView tv_question_time;
	private WebView webview;
	private LinearLayout loading_bar;
	private TagsListAdapter tagsAdapter;
	
	private PullToRefreshView pulltorefreshview;
	private ListView listview;
	private Button btn_answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_info);

		// The cache must exist before initListData, which reads it on the first load.
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
		showQuestion();
		initListData(true);
	}

	/**
	 * Resets paging to page 1 and restores ispage, so a list that had reached its end can load
	 * again.
	 */
	private void initListData(boolean isInit) {
		pulltorefreshview.setLastUpdated(application.getLastUpdated("QuestionInfoActivity"));		
		ispage = true;
		page = 1;
		LoadData(page, isInit);
	}

	public void LoadData(int page, boolean isInit) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("qid", questionId);
		params.addQueryStringParameter("p", String.valueOf(page));
		params.addQueryStringParameter("num", String.valueOf(15));
		// The key is built from the URL and params, so each question id and page gets its own
		// entry.
		cacheFile = AppTools.getCacheFileName("http://jc.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/getAnswerList", params);
		// On a first load, cached rows appear before the network reply and hide the loading bar; a
		// failed or wrong-typed read leaves the list as it is.
		if (isInit) {
			ArrayList<AnswerModel> tmpDataList = null;
			try {
				tmpDataList = (ArrayList<AnswerModel>) mCache.getAsObject(cacheFile);
			} catch (Exception e) {
			}
			if (tmpDataList != null) {
				loading_bar.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tmpDataList);
				adapter.notifyDataSetChanged();
			}
		}

		if (ispage) {
			// Offline, only the indicators are closed, so any cached rows stay on screen.
			if (DoDoApplication.isNetworkAvailable(this)) {
				application.getDataList(this, "http://jc.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Question/m/getAnswerList", params, getAnswerCallBack, false);
			}else{
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
			}
		} else {
			// Every page is already loaded: close the footer and tell the user.
			closeRefBar(pulltorefreshview);
			ToastUtil.show(this, R.string.pull_to_refresh_footer_refreshing_error);
		}
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		}else if(v.getId() == R.id.btn_answer){
			// Only logged-in users can open the answer form; others get a login toast.
			if (application.isLogin()) {
				Bundle bd = new Bundle();
				bd.putString("id", questionId);
				bd.putString("type", type);
				AppTools.toIntent(this, bd, AddAnswerActivity.class,1);
			} else {
				ToastUtil.show(this, R.string.user_login);
			}
		}
	}

	public void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		LayoutInflater inflater = getLayoutInflater();
		// The question block is inflated on its own and added as a list header, so it scrolls with
		// the answers and takes list position 0.
		questionView = (LinearLayout) inflater.inflate(R.layout.activity_question_view, null);
		loading_bar = (LinearLayout) findViewById(R.id.loading_bar);
		loading_bar.setVisibility(View.VISIBLE);
		btn_answer = (Button) findViewById(R.id.btn_answer);
		tv_menu_title = (TextView) findViewById(R.id.tv_menu_title);
		listview = (ListView) findViewById(R.id.listview);
		pulltorefreshview = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application.getLastUpdated("QuestionInfoActivity"));
	
		list_tags = (ListViewLinearLayoutHorizontal) questionView.findViewById(R.id.list_tags);
		tv_question_title = (TextView) questionView.findViewById(R.id.tv_question_title);
		tv_question_time = (TextView) questionView.findViewById(R.id.tv_question_time);
		webview = (WebView) questionView.findViewById(R.id.webview);

		webview.setBackgroundColor(getResources().getColor(R.color.course_bg));
		listview.addHeaderView(questionView);	
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The question header opens nothing.
				if (arg2 == 0) {
					return;
				}
				Bundle bd = new Bundle();
				// The header takes position 0, so a tap at position 3 opens dataList.get(2).
				AnswerModel tmp = dataList.get(arg2 - 1);
				bd.putString("id", tmp.getAnswer_id());
				bd.putString("type", type);
				bd.putSerializable("answer", tmp);
				bd.putString("question_title", tv_menu_title.getText().toString());
				AppTools.toIntent(QuestionInfoActivity.this, bd, AnswerInfoActivity.class);
			}
		});
	}

	public void showQuestion() {

		// Does nothing when no question was passed in.
		if (questionInfo != null) {
			tv_question_title.setText(questionInfo.getTitle());
			// The stored time is converted from a timestamp to a date, then formatted by AppTools.
			tv_question_time.setText(AppTools.getDate(AppTools.TimeStamp2Date(questionInfo.getTime())));
			AppTools.webViewLoadHtml(questionInfo.getContent(), webview, this);
		}
	}

	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}

	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Uses the page the last reply advanced to, without resetting ispage, so it requests the
		// next page.
		LoadData(page, false);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle;
		// A recreated activity reads its fields from the keys onSaveInstanceState writes; a new
		// one reads the launch extras.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;

			dataList = (ArrayList<AnswerModel>) bundle.getSerializable("dataList");
			page = bundle.getInt("page");
			ispage = bundle.getBoolean("ispage");
		} else {
			bundle = getIntent().getExtras();		
		}
		if (bundle != null) {
			questionId = bundle.getString("id");
			type = bundle.getString("type");
			questionInfo = (QuestionModel) bundle.getSerializable("question");
			// The title is formatted from the question's user name, so a question must be present
			// whenever the bundle is.
			tv_menu_title.setText(String.format(getString(R.string.question_user), questionInfo.getUser_name()));
			// Course questions get a different title bar colour; type must be non-null here.
			if (type.equals("course")) {

				ly_title.setBackgroundColor(getResources().getColor(R.color.course_tab_title));
			}
		}

		// The adapter shares this list; every later load changes it in place.
		dataList = new ArrayList<AnswerModel>();
		adapter = new QuestionAnswerAdapter(this, dataList, application);
		listview.setAdapter(adapter);
		
		// The tag strip is filled only when the question has at least one tag.
		if(questionInfo != null && questionInfo.getTag()!=null && questionInfo.getTag().size()>0){
			tagsAdapter = new TagsListAdapter(this, questionInfo.getTag(), application);
			list_tags.setAdapter(tagsAdapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", questionId);
		outState.putString("type", type);
		outState.putSerializable("question", questionInfo);
		outState.putSerializable("dataList", dataList);
		outState.putInt("page", page);
		outState.putBoolean("ispage", ispage);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Parses a question-detail reply, keeps its first entry in qModel and redraws the question;
	 * any parse error shows a format-error toast.
	 */
	RequestCallBack getQuestionCallBack = new RequestCallBack<String>() {
		public void onFailure(HttpException error, String msg) {
			ToastUtil.show(QuestionInfoActivity.this, R.string.data_format_error);
		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				IquestionInfoModel iModel = null;
				if (responseInfo != null && responseInfo.result != null) {
					iModel = new IquestionInfoModel().json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null && iModel.getData().size() > 0) {
						qModel = iModel.getData().get(0);
						showQuestion();
					}
				}
			} catch (Exception e) {
				ToastUtil.show(QuestionInfoActivity.this, R.string.data_format_error);
			}
		}
	};

	/**
	 * Handles every answer-list reply, for first and next pages alike; whatever happens, the
	 * finally block hides the loading bar and closes the refresh bar.
	 */
	RequestCallBack getAnswerCallBack = new RequestCallBack<String>() {
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			closeRefBar(pulltorefreshview);

		}

		public void onSuccess(ResponseInfo<String> responseInfo) {

			try {
				IquestionAnswer iModel = null;
				if (responseInfo != null && responseInfo.result != null) {
					iModel = new IquestionAnswer().json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null && iModel.getData().getRows() != null) {
						// A first-page reply replaces the list and refreshes its cache entry
						// instead of appending.
						if (page == 1) {
							mCache.put(cacheFile, iModel.getData().getRows());
							dataList.clear();
						}

						// Example: count 40 on page 2 gives 40 > 30, so page becomes 3; on page 3,
						// 40 > 45 fails and ispage turns false.
						if (Integer.valueOf(iModel.getData().getCount()) > page * 15) {
							page += 1;
						} else {
							ispage = false;
						}
						dataList.addAll(iModel.getData().getRows());
						adapter.notifyDataSetChanged();
					} else {
						// A first page without rows overwrites the cache entry with an empty
						// string, so earlier rows for this key are no longer stored.
						if (page == 1) {
							mCache.put(cacheFile, "");
						}
					}
				}
				// Records the refresh under this screen's key, which initListData shows as the
				// last-updated label.
				application.setLastUpdated("QuestionInfoActivity", null);
			} catch (Exception e) {
				ToastUtil.show(QuestionInfoActivity.this, R.string.data_format_error);
			} finally {
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent arg2){
		// Any child returning result code 1 reloads the answers from page 1, cached rows first.
		if(resultCode == 1){
			initListData(true);
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}
}
