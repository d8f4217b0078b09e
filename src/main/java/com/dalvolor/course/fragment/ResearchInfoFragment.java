/*
 * Shows one research activity's detail page in five sections: the header, videos, attachments,
 * comments and member reviews. Each section has a loader that builds request params, derives a
 * cache key from the URL and those params, shows any cached data at once, and then requests fresh
 * data when the network is available. Each loader's callback parses the JSON, refreshes the
 * section's list and adapter, writes the result back to the cache, and shows or hides the
 * section's layout. Views are bound in initView, which must run before the loaders because their
 * cache paths and callbacks touch those views. Clicks open resource, review or video screens, or
 * switch the host activity's pager.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.ResearchInfoActivity;
import com.dalvolor.course.activity.ResearchReviewInfoActivity;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.adapter.ResearchCommentAdapter;
import com.dalvolor.course.adapter.ResearchResourceAdapter;
import com.dalvolor.course.adapter.ResearchReviewAdapter;
import com.dalvolor.course.adapter.ResearchVideoAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.CommentModel;
import com.dalvolor.course.model.IresearchModel;
import com.dalvolor.course.model.IresearchReviewModel;
import com.dalvolor.course.model.IresearchVideoModel;
import com.dalvolor.course.model.IresourceCommentModel;
import com.dalvolor.course.model.ResearchModel;
import com.dalvolor.course.model.ResearchVideoModel;
import com.dalvolor.course.model.ReviewModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.DoDoListView;
import com.dalvolor.course.view.VideoPlayer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ResearchInfoFragment extends BaseFragment{
	/**
	 * Used as activity_id in the info, video and attachment requests, as type_id for comments and
	 * as inActivityId for reviews; survives recreation through the saved-state bundle.
	 */
	private String activity_id;
	private ImageView research_img;
	private TextView tv_time,tv_title,tv_score,tv_desc,tv_host,tv_count;
	private TextView tv_btn_more_video,tv_btn_more_resource,tv_btn_more_comment,tv_btn_more_review;
	private Button btn_play_research;
	private RatingBar research_star;
	private LinearLayout ly_video,ly_resource,ly_comment,ly_review;
	private DoDoListView video_listview,resource_listview,comment_listview,review_listview;
	
	/**
	 * Last header data shown, from either the cache or the network; the play button reads its live
	 * state.
	 */
	private ResearchModel researchModel;
	/**
	 * The video and attachment lists stay the same instances their adapters hold, because the
	 * callbacks clear and refill them rather than replacing them.
	 */
	private ArrayList<ResearchVideoModel> video_datalist;
	private ArrayList<ResearchVideoModel> resource_datalist;
	private ArrayList<CommentModel> comment_datalist;
	private ArrayList<ReviewModel> review_datalist;

	private ResearchVideoAdapter videoAdapter;
	private ResearchResourceAdapter resourceAdapter;
	private ResearchCommentAdapter commentAdapter;
	private ResearchReviewAdapter reviewAdapter;
	
	/**
	 * Cache keys set by the loaders and reused by their callbacks, so each response overwrites the
	 * entry it was first read from.
	 */
	private String cacheFile,cacheFile_video,cacheFile_resource,cacheFile_comment,cacheFile_review;
	
	public ResearchInfoFragment () {
	}
	/**
	 * Stores the id directly; a fragment rebuilt by the framework uses the no-argument
	 * constructor, so the id then comes only from saved state in initData.
	 */
	public ResearchInfoFragment (String activity_id) {
		this.activity_id = activity_id;
	}
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        // The cache must exist before onActivityCreated, where every loader reads from it.
        mCache = ACache.get(getActivity());
        initData(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_research_info,
				container, false);
	}
	/**
	 * initView runs first because the loaders and showResearchInfo write to the views it looks up;
	 * the five requests are then started independently and may finish in any order.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		getResearchInfo();
		getResearchVideo();
		getResearchResource();
		getResourceComment();
		getResearchReview();
	}
	
	/**
	 * Loads the header: a cached model is shown only if it carries an activity_info_id, and a
	 * network request then refreshes it.
	 */
	public void getResearchInfo(){		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("activity_id", activity_id);
		cacheFile = AppTools.getCacheFileName("http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityInfoNew", params);
		// Any failure reading or casting the cached object counts as a cache miss.
		try{
			researchModel = (ResearchModel) mCache.getAsObject(cacheFile);
		}catch(Exception e){
			researchModel = null;
		}
		if(researchModel != null && researchModel.getActivity_info_id() != null){
			showResearchInfo();
		}
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(), "http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityInfoNew", params,
					getResearchCallBack, false);
		}
	}
	
	/**
	 * On failure nothing changes, so whatever came from the cache stays on screen.
	 */
	RequestCallBack getResearchCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if(responseInfo != null && responseInfo.result != null){
					IresearchModel iModel = new IresearchModel().json2Ojbect(responseInfo.result.toString());
					researchModel = iModel.getData();
					// A response without an activity_info_id is neither shown nor cached, which
					// leaves the earlier model in place; a valid one is cached for 86400 seconds,
					// one day.
					if(researchModel != null && researchModel.getActivity_info_id()!= null){
						showResearchInfo();
						mCache.put(cacheFile, researchModel, 86400);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
		}
	};
	
	/**
	 * Fills the header from researchModel; it is called from both the cache path and the network
	 * callback.
	 */
	public void showResearchInfo(){
		if(researchModel != null){
			tv_time.setText(AppTools.TimeStamp2DateYMD(researchModel.getActivity_info_start_date()));
			// A null or empty member total shows as "0".
			if(researchModel.getMember_total() != null && !researchModel.getMember_total().equals("")){
				tv_count.setText(researchModel.getMember_total());
			}else{
				tv_count.setText("0");
			}
			tv_title.setText(researchModel.getActivity_info_title());
			String imgUrl = "http://files.course.example/jiaocai/"+researchModel.getActivity_info_icon();
			application.bitmapUtils.display(research_img, imgUrl);
			// A null or empty average evaluation counts as 0; any other value is parsed as a
			// float.
			float score = 0.0f;
			if(researchModel.getActivity_avg_evaluate() != null && !researchModel.getActivity_avg_evaluate().equals("")){
				score = Float.valueOf(researchModel.getActivity_avg_evaluate());
			}
			// Rounds to two decimals: 4.236 gives 423.6, which rounds to 424, and the float cast
			// makes the division by 100 give 4.24.
			tv_score.setText(String.valueOf((float)Math.round(score*100)/100));
			research_star.setRating(score);
			tv_desc.setText(AppTools.splitAndFilterString(researchModel.getActivity_info_description(), 50));
			ImageView iv_live_stat=(ImageView)getActivity().findViewById(R.id.iv_live_stat);
			// An empty live state or "recording" hides the badge; "going" shows the live badge,
			// and any other value shows the other badge.
			if (TextUtils.isEmpty(researchModel.getLive_stat())||"recording".equals(researchModel.getLive_stat())) {
				iv_live_stat.setVisibility(View.GONE);
			}else {
				iv_live_stat.setVisibility(View.VISIBLE);
				iv_live_stat.setImageResource("going".equals(researchModel.getLive_stat())?R.drawable.going_live:R.drawable.noticing_live);
			}
			// Only the "going" state gets the live-viewing label; every other state gets the
			// training label.
			btn_play_research.setText("going".equals(researchModel.getLive_stat())?"观看直播":"观看研训");
		}
	}
	
	/**
	 * A cached non-empty list shows the section right away; on a miss an empty list is created so
	 * the adapter and callback always have a list to work with.
	 */
	public void getResearchVideo(){
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("activity_id", activity_id);
		cacheFile_video = AppTools.getCacheFileName("http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityVideoResource", params);
        video_datalist = (ArrayList<ResearchVideoModel>) mCache.getAsObject(cacheFile_video);
	    if(video_datalist == null){
            video_datalist = new ArrayList<ResearchVideoModel>();
		}else if(video_datalist.size() > 0){
			ly_video.setVisibility(View.VISIBLE);
		}
        // The adapter wraps video_datalist itself, which is why the callback refreshes the list in
        // place.
        videoAdapter = new ResearchVideoAdapter(getActivity(), video_datalist, application);
        video_listview.setAdapter(videoAdapter);
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(), "http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityVideoResource", params,
					getResearchVideoCallBack, false);
		}
	}
	
	RequestCallBack getResearchVideoCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if(responseInfo != null && responseInfo.result != null){
					IresearchVideoModel iModel = new IresearchVideoModel().json2Ojbect(responseInfo.result.toString());
					if(iModel != null && iModel.getData() != null){
						// Clears and refills the list rather than reassigning it, so the existing
						// adapter sees the new rows after notifyDataSetChanged; the list is cached
						// for 2592000 seconds, thirty days.
						video_datalist.clear();
						video_datalist.addAll(iModel.getData());
						videoAdapter.notifyDataSetChanged();
						mCache.put(cacheFile_video, video_datalist, 2592000);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
			// Runs even after a parse error, so the section's visibility always matches the list
			// as it now stands.
			if(video_datalist.size() > 0){
				ly_video.setVisibility(View.VISIBLE);
			}else{
				ly_video.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Works like getResearchVideo but for attachments; they are parsed with the same video model
	 * type.
	 */
	private void getResearchResource(){
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("activity_id", activity_id);
		cacheFile_resource = AppTools.getCacheFileName("http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityAttachment", params);
        resource_datalist = (ArrayList<ResearchVideoModel>) mCache.getAsObject(cacheFile_resource);
	    if(resource_datalist == null){
	    	resource_datalist = new ArrayList<ResearchVideoModel>();
		}else if(resource_datalist.size() > 0){
			ly_resource.setVisibility(View.VISIBLE);
		}
	    resourceAdapter = new ResearchResourceAdapter(getActivity(), resource_datalist, application);
	    resource_listview.setAdapter(resourceAdapter);
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(), "http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityAttachment", params,
					getResearchResourceCallBack, false);
		}
	}
	
	RequestCallBack getResearchResourceCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if(responseInfo != null && responseInfo.result != null){
					IresearchVideoModel iModel = new IresearchVideoModel().json2Ojbect(responseInfo.result.toString());
					if(iModel != null && iModel.getData() != null){
						resource_datalist.clear();
						resource_datalist.addAll(iModel.getData());
						resourceAdapter.notifyDataSetChanged();
						mCache.put(cacheFile_resource, resource_datalist, 2592000);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
			if(resource_datalist.size() > 0){
				ly_resource.setVisibility(View.VISIBLE);
			}else{
				ly_resource.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Requests the first page of comments with a limit of 3; an adapter is set only when the cache
	 * holds a non-empty list.
	 */
	public void getResourceComment() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", AppSubjectModel.getComment());
		params.addQueryStringParameter("type_id", activity_id);
		params.addQueryStringParameter("start", String.valueOf(1));
		params.addQueryStringParameter("limit", String.valueOf(3));
		cacheFile_comment = AppTools.getCacheFileName("http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getCommentList", params);
		comment_datalist = (ArrayList<CommentModel>) mCache.getAsObject(cacheFile_comment);
		if (comment_datalist != null && comment_datalist.size() > 0) {
			commentAdapter = new ResearchCommentAdapter(getActivity(), comment_datalist,
					application);
			ly_comment.setVisibility(View.VISIBLE);
			comment_listview.setAdapter(commentAdapter);
		}
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(), "http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Resource/m/getCommentList", params,
					commonCallBack, false);
		}
	}

	/**
	 * Unlike the video and attachment callbacks, this one replaces comment_datalist and builds a
	 * new adapter, so no earlier adapter is reused.
	 */
	RequestCallBack commonCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IresourceCommentModel iModel = new IresourceCommentModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null
							&& iModel.getData().getData() != null) {
						comment_datalist = iModel.getData().getData();
						commentAdapter = new ResearchCommentAdapter(getActivity(),
								comment_datalist, application);
						comment_listview.setAdapter(commentAdapter);
						// Comments are cached for 86400 seconds, one day.
						mCache.put(cacheFile_comment, comment_datalist,
								86400);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
			// comment_datalist can still be null here if the cache missed and the response held no
			// data, so it is checked before its size.
			if (comment_datalist != null && comment_datalist.size() > 0) {
				ly_comment.setVisibility(View.VISIBLE);
			} else {
				ly_comment.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	
	/**
	 * Requests page 1 of member reviews with an offset value of 3, following the same
	 * cache-then-network pattern as comments.
	 */
	public void getResearchReview(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("inActivityId", activity_id);
		params.addQueryStringParameter("inPage", String.valueOf(1));
		params.addQueryStringParameter("inOffset", String.valueOf(3));
		cacheFile_review = AppTools.getCacheFileName("http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityMemberEvaluateList", params);
		review_datalist = (ArrayList<ReviewModel>) mCache.getAsObject(cacheFile_review);
		if(review_datalist != null && review_datalist.size() > 0){
			reviewAdapter = new ResearchReviewAdapter(getActivity(), review_datalist, application);
			review_listview.setAdapter(reviewAdapter);
			ly_review.setVisibility(View.VISIBLE);
		}
		if (DoDoApplication.isNetworkAvailable(getActivity())) {
			application.getDataList(getActivity(), "http://jc.course.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/getActivityMemberEvaluateList", params,
					getResearchReviewCallBack, false);
		}
	}
	
	RequestCallBack getResearchReviewCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if(responseInfo != null && responseInfo.result != null){
					IresearchReviewModel iModel = new IresearchReviewModel().json2Ojbect(responseInfo.result.toString());
					if(iModel != null && iModel.getData() != null && iModel.getData().getRows() != null){
						// Replaces the list and the adapter together so that item clicks, which
						// index review_datalist, match the rows shown.
						review_datalist = iModel.getData().getRows();
						reviewAdapter = new ResearchReviewAdapter(getActivity(), review_datalist, application);
						review_listview.setAdapter(reviewAdapter);
						mCache.put(cacheFile_review, review_datalist, 86400);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
			if(review_datalist != null && review_datalist.size() > 0){
				ly_review.setVisibility(View.VISIBLE);
			}else{
				ly_review.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Views are looked up through the host activity rather than the fragment's own view, so the
	 * ids must exist in the activity's hierarchy once this fragment's layout is attached.
	 */
	public void initView(){
		research_img = (ImageView)getActivity().findViewById(R.id.research_img);
		tv_time = (TextView)getActivity().findViewById(R.id.tv_time);
		tv_count = (TextView)getActivity().findViewById(R.id.tv_count);
		tv_title = (TextView)getActivity().findViewById(R.id.tv_title);
		btn_play_research = (Button)getActivity().findViewById(R.id.btn_play_research);
		
		research_star = (RatingBar)getActivity().findViewById(R.id.research_star);
		tv_score = (TextView)getActivity().findViewById(R.id.tv_score);
		tv_desc = (TextView)getActivity().findViewById(R.id.tv_desc);
		tv_host = (TextView)getActivity().findViewById(R.id.tv_host);
		
		ly_video = (LinearLayout)getActivity().findViewById(R.id.ly_video);
		ly_resource = (LinearLayout)getActivity().findViewById(R.id.ly_resource);
		ly_comment = (LinearLayout)getActivity().findViewById(R.id.ly_comment);
		ly_review = (LinearLayout)getActivity().findViewById(R.id.ly_review);
		
		video_listview = (DoDoListView)getActivity().findViewById(R.id.video_listview);
		video_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.startAnimation(btnClickAnim);
				Bundle bd = new Bundle();
				// arg2 is the row position, and it indexes video_datalist directly because the
				// adapter wraps that same list; the stored content value is passed as the id with
				// the type fixed to "mp4".
				bd.putSerializable("id", video_datalist.get(arg2).getActivity_resourse_content());
				bd.putSerializable("type", "mp4");
				AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
			}
		});
		
		resource_listview = (DoDoListView)getActivity().findViewById(R.id.resource_listview);
		resource_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.startAnimation(btnClickAnim);
				ResearchVideoModel model = resource_datalist.get(arg2);
				if(model != null){
					// file type from the title's extension, "doc" when it has none
					String title = model.getActivity_resourse_title();
					// The title is read without a null check, so a model must carry a title.
					int lext = title.lastIndexOf(".");
					String type = "doc";
					// Only a dot after the first character counts, so ".doc" keeps the default
					// type "doc".
					if(lext>0){
						// The type drops the dot: "plan.pdf" gives "pdf". Since lext must be
						// above 0, a title like ".doc" with the dot first keeps the default "doc".
						type = title.substring(lext+1);
					}
					String id = model.getActivity_resourse_id();
					// When the content has a path, its last segment becomes the id:
					// "files/2024/abc123" gives "abc123". Otherwise the resource id is kept.
					if(model.getActivity_resourse_content()!=null && model.getActivity_resourse_content().contains("/")){
						id = model.getActivity_resourse_content().substring(model.getActivity_resourse_content().lastIndexOf("/")+1);
					}
					Bundle bd = new Bundle();
					bd.putSerializable("id", id);
					bd.putSerializable("type", type);
					AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
				}
			}
		});
		
		comment_listview = (DoDoListView)getActivity().findViewById(R.id.comment_listview);
		review_listview = (DoDoListView)getActivity().findViewById(R.id.review_listview);
		review_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				arg1.startAnimation(btnClickAnim);
				// The blog id, real name and icon are passed as plain strings from the clicked
				// review.
				Bundle bd = new Bundle();
				bd.putString("id",
						review_datalist.get(arg2).getActivity_member_experience_blogid());
				bd.putString("user_real_name",
						review_datalist.get(arg2).getActivity_member_real_name());
				bd.putString("user_icon",
						review_datalist.get(arg2).getActivity_member_icon());
				AppTools.toIntent(getActivity(), bd, ResearchReviewInfoActivity.class);
			}
		});
		
		tv_btn_more_video = (TextView)getActivity().findViewById(R.id.tv_btn_more_video);
		tv_btn_more_resource = (TextView)getActivity().findViewById(R.id.tv_btn_more_resource);
		tv_btn_more_comment = (TextView)getActivity().findViewById(R.id.tv_btn_more_comment);
		tv_btn_more_review = (TextView)getActivity().findViewById(R.id.tv_btn_more_review);
		btn_play_research=(Button)getActivity().findViewById(R.id.btn_play_research);
		btn_play_research.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(btnClickAnim);
						// A "going" live state takes priority; otherwise the first video opens as
						// mp4, and with neither present the click does nothing but animate.
						if (researchModel != null && "going".equals(researchModel.getLive_stat())) {
							Bundle bd = new Bundle();
							bd.putSerializable("fileName", researchModel.getActivity_info_title());
							bd.putSerializable("url", researchModel.getLive_stat());
							AppTools.toIntent(getActivity(), bd, VideoPlayer.class);
						}else if ((video_datalist != null && video_datalist.size() > 0)) {
							Bundle bd = new Bundle();
							bd.putSerializable("id", video_datalist.get(0).getActivity_resourse_content());
							bd.putSerializable("type", "mp4");
							AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
						}
					}
				});
		
		tv_btn_more_video.setOnClickListener(onBtnClick);
		tv_btn_more_resource.setOnClickListener(onBtnClick);
		tv_btn_more_comment.setOnClickListener(onBtnClick);
		tv_btn_more_review.setOnClickListener(onBtnClick);
	}
	
	/**
	 * Shared by the four "more" links; each one switches the host pager to a fixed page, from 1
	 * for videos to 4 for reviews.
	 */
	View.OnClickListener onBtnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			// The cast requires the host to be a ResearchInfoActivity.
			ResearchInfoActivity ta = (ResearchInfoActivity) getActivity();
			if(v.getId() == R.id.tv_btn_more_video){
				ta.getPager().setCurrentItem(1);
			}else if(v.getId() == R.id.tv_btn_more_resource){
				ta.getPager().setCurrentItem(2);
			}else if(v.getId() == R.id.tv_btn_more_comment){
				ta.getPager().setCurrentItem(3);
			}else if(v.getId() == R.id.tv_btn_more_review){
				ta.getPager().setCurrentItem(4);
			}
		}
		
	};
	
	/**
	 * Restores the id and the last data from a saved bundle; a null bundle leaves the fields as
	 * the constructor set them.
	 */
	public void initData(Bundle savedInstanceState){
		if(savedInstanceState != null){
			activity_id = savedInstanceState.getString("activity_id");
			researchModel = (ResearchModel) savedInstanceState.getSerializable("researchModel");
			video_datalist = (ArrayList<ResearchVideoModel>) savedInstanceState.getSerializable("video_datalist");
			resource_datalist = (ArrayList<ResearchVideoModel>) savedInstanceState.getSerializable("resource_datalist");
			comment_datalist = (ArrayList<CommentModel>) savedInstanceState.getSerializable("comment_datalist");
			review_datalist = (ArrayList<ReviewModel>) savedInstanceState.getSerializable("review_datalist");
		}
	}
	/**
	 * Keys must match those read in initData; the lists and model go in as Serializable.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("activity_id", activity_id);
		outState.putSerializable("researchModel", researchModel);
		outState.putSerializable("video_datalist", video_datalist);
		outState.putSerializable("resource_datalist", resource_datalist);
		outState.putSerializable("comment_datalist", comment_datalist);
		outState.putSerializable("review_datalist", review_datalist);
		super.onSaveInstanceState(outState);
	}
}
