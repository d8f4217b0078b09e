/*
 * Lists the comments on one resource fifteen at a time, with pull-down to reload from the first
 * page and pull-up to fetch the next. type and type_id from the extras select the resource.
 * LoadData builds the request and shows the cached first page on an initial load; commonCallBack
 * appends each page, advancing page while the server's count shows more rows and clearing ispage
 * when none remain. The list, page and ispage are saved with the instance state and restored by
 * initData, which must run before initListData. Writing a comment opens AddCommentActivity, and a
 * result code of 1 reloads from the first page.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.R;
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

public class ResourceCommentActivity extends BaseActivity{
	private PullToRefreshView pulltorefreshview;
	private ListView comment_listview;
	private LinearLayout loading_bar;
	private ResearchCommentAdapter commentAdapter;
	private ArrayList<CommentModel> comment_datalist;
	private TextView tv_write_msg;
	private String type, type_id;
	private String cacheFile_comment;
	/**
	 * Next page number to request, starting at 1 and sent as "start".
	 */
	private int page=1;
	/**
	 * Becomes false once the last page has arrived; LoadData then sends no request.
	 */
	private boolean ispage=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_comment);
		// The cache must exist before initListData reaches LoadData, which reads it.
		mCache = ACache.get(this);
		// Starts empty, so LoadData's first-load check sees size 0 unless initData has swapped in
		// a restored list.
		comment_datalist = new ArrayList<CommentModel>();
		initView();
		initData(savedInstanceState);
		initListData(true);
	}
	
	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		switch (v.getId()) {
		case R.id.back_img_btn:
			finish();
			break;
		}
	}
	
	/**
	 * Resets paging to page 1 and reloads; this path serves the first load, the pull-down and the
	 * return from writing a comment.
	 */
	public void initListData(boolean isInit)
	{
		pulltorefreshview.setLastUpdated(application.getLastUpdated("ResourceCommentActivity"));
		this.ispage=true;
		page=1;
		LoadData(page, isInit);
	}
	public void LoadData(int page ,boolean isInit)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type",type);
		params.addQueryStringParameter("type_id", type_id);
		// "start" is sent the page number and "limit" the page size of 15, which the count check
		// in commonCallBack also assumes.
		params.addQueryStringParameter("start", String.valueOf(page));
		params.addQueryStringParameter("limit", String.valueOf(15));
		params.addQueryStringParameter("res", "1");
		// The cache key is built from the URL and params, which include type, type_id and start;
		// commonCallBack writes this key only for page 1.
		cacheFile_comment=AppTools.getCacheFileName("http://lessons.example/"
				+ "interface/index/app_key/" + "YOUR_APP_KEY"
				+ "/c/Models_Interface_Resource/m/getCommentList", params);
		// Only on the first load into an empty list is the cached first page shown, so content
		// appears before the network responds. A restored list that is non-empty skips this; initData
		// has already set it in its own adapter.
		if(isInit&&comment_datalist.size()==0)
		{
			comment_datalist = (ArrayList<CommentModel>) mCache.getAsObject(cacheFile_comment);
			if(comment_datalist==null)
				comment_datalist=new ArrayList<CommentModel>();
			commentAdapter = new ResearchCommentAdapter(this, comment_datalist,application,1);
			comment_listview.setAdapter(commentAdapter);
			closeRefBar(pulltorefreshview);
			if(comment_datalist.size()>0)	loading_bar.setVisibility(View.GONE);
		}
		// When ispage is false, a pull-up only closes the bar and shows the footer error toast.
		if(this.ispage)
			application.getDataList(this, "http://lessons.example/"
					+ "interface/index/app_key/" + "YOUR_APP_KEY"
					+ "/c/Models_Interface_Resource/m/getCommentList", 
				params,commonCallBack,false);
		else
		{
			closeRefBar(pulltorefreshview);
			ToastUtil.show(this, R.string.pull_to_refresh_footer_refreshing_error);
		}
			
	}
	
	RequestCallBack commonCallBack= new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try{
				if(responseInfo==null||responseInfo.result==null)	return;
				IresourceCommentModel iModel=new IresourceCommentModel().json2Ojbect(responseInfo.result.toString());
				if(iModel!=null&&iModel.getData()!=null)
				{
					// the first page refreshes the cache and replaces the list
					if(ResourceCommentActivity.this.page==1)
					{
						mCache.put(cacheFile_comment, iModel.getData().getData());
						comment_datalist.clear();
					}
					// With a count of 40: after page 1, 40 > 15 so page becomes 2; after page 2,
					// 40 > 30 so page becomes 3; after page 3, 40 > 45 fails and ispage turns
					// false.
					if(iModel.getData().getCount()>ResourceCommentActivity.this.page*15)
						ResourceCommentActivity.this.page++;
					else
						ResourceCommentActivity.this.ispage=false;
					comment_datalist.addAll(iModel.getData().getData());
					commentAdapter.notifyDataSetChanged();
				}
				else 
				   if(ResourceCommentActivity.this.page==1) mCache.put(cacheFile_comment, "");	
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
				// Records the refresh time under the same key that is read when the refresh header
				// is set up.
				application.setLastUpdated("ResourceCommentActivity", null);
			}catch (Exception e) {
				ToastUtil.show(ResourceCommentActivity.this, R.string.data_format_error);
			}
		}

		// On a failure the loading bar and refresh bar are closed; the application has shown its
		// message.
		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			closeRefBar(pulltorefreshview);
		}
	};
	
	public void initView()
	{
		comment_listview=(ListView) findViewById(R.id.listView);
		loading_bar=(LinearLayout) findViewById(R.id.loading_bar);
		tv_write_msg=(TextView) findViewById(R.id.tv_write_msg);
		pulltorefreshview=(PullToRefreshView) findViewById(R.id.pulltorefreshview);
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application.getLastUpdated("ResourceCommentActivity"));
		// The compose button passes type_id as "id" and the resource comment type, with 1 as
		// toIntent's last argument.
		tv_write_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				Bundle bd=new Bundle();
				bd.putString("id", ResourceCommentActivity.this.type_id);
				bd.putString("type", AppSubjectModel.getComment_resource());
				AppTools.toIntent(ResourceCommentActivity.this, bd, AddCommentActivity.class, 1);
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
		// A pull-up requests the stored next page with isInit false, so the cached page is not
		// shown again.
		LoadData(page, false);
	}
	
	public void initData(Bundle savedInstanceState)
	{
		Bundle bundle=null;
		if (savedInstanceState != null)
		{
			bundle = savedInstanceState;
			 // The restored list replaces the empty one and gets its own adapter, and page and
			 // ispage resume. onCreate still calls initListData afterwards, which resets page to 1
			 // and refetches, replacing these rows when the first page arrives.
			 comment_datalist= (ArrayList<CommentModel>) bundle.getSerializable("comment_datalist");
			 commentAdapter = new ResearchCommentAdapter(this, comment_datalist,application,1);
			 comment_listview.setAdapter(commentAdapter);
			 page=bundle.getInt("page");
			 ispage=bundle.getBoolean("ispage");
		}
		else
		{
			bundle = getIntent().getExtras();
		}
		// type and type_id are read from whichever bundle was chosen; with no bundle both stay
		// null.
		if(bundle!=null)
		{
			this.type=bundle.getString("type");
			this.type_id=bundle.getString("type_id");
		}
	}
	  @Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("type", this.type);
		outState.putString("type_id", this.type_id);
		// The whole list is stored as a Serializable so initData can rebuild the adapter from it.
		outState.putSerializable("comment_datalist",this.comment_datalist);
		outState.putInt("page", this.page);
		outState.putBoolean("ispage", this.ispage);
		super.onSaveInstanceState(outState);
	}
	  
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Any result code of 1 reloads from page 1, whatever the request code.
		if(resultCode==1)	initListData(true);
		super.onActivityResult(requestCode, resultCode, arg2);
	}
}
