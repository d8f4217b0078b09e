/*
 * Shows one of two pages picked by position: 0 gives a paged, pull-to-refresh list of the user's
 * research activities, and 1 gives pie charts of activity counts by type and by class. onCreate
 * restores state and colours, onCreateView inflates the layout for the page, and onActivityCreated
 * runs initView and then starts either the list load or the statistics request. For the list,
 * LoadData builds the query, shows cached rows at once and sends the request. Its result goes to
 * callBack, which moves page and ispage forward and writes page 1 to the cache. For the
 * statistics, CountcallBack hands the type and class data to showTypeCount and showClassCount,
 * which each add a PieChart view to their container.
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
import com.dalvolor.course.activity.ResearchInfoActivity;
import com.dalvolor.course.adapter.MyResearchListAdapter;
import com.dalvolor.course.model.ActivtyClassModel;
import com.dalvolor.course.model.ActivtyTypeModel;
import com.dalvolor.course.model.IresearchCountModel;
import com.dalvolor.course.model.IresearchListModel;
import com.dalvolor.course.model.ResearchModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PieChart;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.achartengine.model.CategorySeries;

/**
 * 内容1页 统计2页
 * showTypeCount 统计活动类型
 * showClassCount 统计活动类别
 * getMyResearchCount 得到活动统计
 * 
 * LoadData 得到调研列表
 * initListData 初始化列表
 * headRefreshDate 刷新 footerRefreshData 更多
 * 
 */
public class MyResearchContentFragment extends BaseFragment {

	/**
	 * Picks the page: 0 is the list, 1 is the statistics; onCreateView, onActivityCreated and
	 * initView all branch on it.
	 */
	private int position;
	private LinearLayout loading_bar;
	private LinearLayout background;
	private View view;
	
	/**
	 * Next page number to request, starting at 1; callBack raises it only when the server reports
	 * more rows than have been fetched.
	 */
	private int page=1;
	/**
	 * Whether more pages remain; once false, footerRefreshData only closes the bar and shows a
	 * toast until a header refresh resets it.
	 */
	private boolean ispage=true;
	
	/**
	 * Rows backing the adapter; LoadData replaces them on init, callBack clears them on a page-1
	 * success and appends otherwise, and onSaveInstanceState saves them.
	 */
	private ArrayList<ResearchModel> researchListData;
	
	private MyResearchListAdapter researchListAdapter;
	
	private PullToRefreshView pulltorefreshview;
	
	private ListView listView;
	
	//统计
	private LinearLayout ly_type_view;
	private LinearLayout ly_class_view;
	/**
	 * Eight chart colours, loaded from resources in initData or restored from saved state; both
	 * charts cycle through them.
	 */
	private int[] allcolors=new int[8];
	
	//缓存文件路径
	private String cacheFile;
	
	public static MyResearchContentFragment newInstance(int position) {
		MyResearchContentFragment f = new MyResearchContentFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		
		// Also set directly, though initData reads position back from the arguments or saved
		// state, so the value survives recreation.
		f.position =position;
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCache must be ready before initData and LoadData, which read and write cached pages
		// through it.
		mCache=ACache.get(getActivity());
		initData(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(position==0){
			view=inflater.inflate(R.layout.fragment_myresearch_content, container,false);
		}else if(position==1){
			view=inflater.inflate(R.layout.fragment_myresearch_count, container,false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because the list and statistics loaders use the views it
		// looks up.
		initView();
		if(position==0){
			initListData(true);
		}else if(position==1){
			getMyResearchCount();
		}
	}
	
	/**
	 * Builds the request for pageParam and derives cacheFile from the URL and parameters, so the
	 * cache key changes with the page. Only when isInit is set does it load cached rows and bind a
	 * new adapter; it then requests data if pages remain and the network is up.
	 */
	private void LoadData(int pageParam,boolean isInit){
		RequestParams param=new RequestParams();
		param.addQueryStringParameter("subject_code", application.getSubject().getCode());
		param.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
		param.addQueryStringParameter("page", String.valueOf(pageParam));
		// The page size of 15 must match the page*15 check in callBack.
		param.addQueryStringParameter("limit", String.valueOf(15));
		param.addQueryStringParameter("start_time","");
		param.addQueryStringParameter("end_time","");
		
		cacheFile=AppTools.getCacheFileName("http://course-api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getMyActivity",param);
		
		if(isInit){
			try {
				// A failed read or cast is ignored. A restored researchListData is replaced
				// whenever this read returns, including when it returns null.
				researchListData=(ArrayList<ResearchModel>)mCache.getAsObject(cacheFile);
			} catch (Exception e) {}
			
			if(null==researchListData){
				researchListData=new ArrayList<ResearchModel>();
			}
			
			researchListAdapter=new MyResearchListAdapter(getActivity(), researchListData,application);
			listView.setAdapter(researchListAdapter);
			
			// If cached rows exist, the spinner is hidden so they show while fresh data loads.
			if(null != researchListData && researchListData.size()>0){
				loading_bar.setVisibility(View.GONE);
			}
		}
		
		if (ispage){
			if (DoDoApplication.isNetworkAvailable(getActivity())) {
				application.getDataList(getActivity(), "http://course-api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getMyActivity", param, callBack, false);
			} else {
				// When offline, the empty-state background appears only if neither the cache nor
				// saved state gave any rows.
				loading_bar.setVisibility(View.GONE);
				if(researchListData.size()==0){
					background.setVisibility(View.VISIBLE);
				}
			}
		} else {
			closeRefBar(pulltorefreshview);
			ToastUtil.show(getActivity(), R.string.pull_to_refresh_footer_refreshing_error);
		}
		
	}
	
	/**
	 * Resets to page 1 with paging enabled, so a header refresh always reloads from the start.
	 */
	private void initListData(boolean isInit){
		pulltorefreshview.setLastUpdated(application.getLastUpdated("MyResearchContentFragment"));
		ispage = true;
		page = 1;
		LoadData(page,isInit);
	}
	
	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}
	
	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Requests the page that callBack has already moved forward.
		LoadData(page,false);
	}
	
	RequestCallBack callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> datas) {
			try {
				if (null != datas && null != datas.result) {
					IresearchListModel iModel = new IresearchListModel().json2Ojbect(datas.result.toString());
					if(null != iModel && null != iModel.getData() && null != iModel.getData().getRows()){
						//如果是第一页
						if(page==1){
							mCache.put(cacheFile,iModel.getData().getRows());
							researchListData.clear();
						}
						// With total 40: page 1 gives 40>15, so page becomes 2; page 2 gives
						// 40>30, so page becomes 3; page 3 gives 40>45 false, so ispage is false.
						// A total that is not a number throws and ends in the format-error toast.
						if(Integer.valueOf(iModel.getData().getTotal())>page*15){
							page=page+1;
						}else{
							ispage=false;
						}
						researchListData.addAll(iModel.getData().getRows());
						researchListAdapter.notifyDataSetChanged();
					}else{
						if(page==1){
							// Stores an empty string for an empty first page; the next init read
							// then fails its cast, and the list starts empty.
							mCache.put(cacheFile,"");
						}
					}
				}
				loading_bar.setVisibility(View.GONE);
				closeRefBar(pulltorefreshview);
				application.setLastUpdated("MyResearchContentFragment",null);
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
				closeRefBar(pulltorefreshview);
			}
			
			// Runs after both a success and a format error, so the empty-state background shows
			// whenever no rows are held.
			loading_bar.setVisibility(View.GONE);
			//如果没有数据则显示没有数据的背景图片
			if(researchListData.size()==0){
				background.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			closeRefBar(pulltorefreshview);
			loading_bar.setVisibility(View.GONE);
			//如果没有数据则显示没有数据的背景图片
			if(researchListData.size()==0){
				background.setVisibility(View.VISIBLE);
			}
		}
	};
	
	//得到调研列表初始化对象
	public void initView() {
		loading_bar=(LinearLayout)view.findViewById(R.id.loading_bar);
		loading_bar.setVisibility(View.VISIBLE);
		background=(LinearLayout)view.findViewById(R.id.background);
		
		if(position==0){
			listView=(ListView)view.findViewById(R.id.listView);
			pulltorefreshview=(PullToRefreshView)view.findViewById(R.id.pulltorefreshview);
			pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
			pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
			pulltorefreshview.setLastUpdated(application.getLastUpdated("MyResearchContentFragment"));
		
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,long itemId) {
					Bundle bd=new Bundle();
					// Uses itemPosition directly as an index into researchListData and opens the
					// detail screen with activity_type 1.
					ResearchModel rs=researchListData.get(itemPosition);
					bd.putString("id", rs.getActivity_info_id());
					bd.putInt("activity_type", 1);
					bd.putString("activity_title", rs.getActivity_info_title());
					AppTools.toIntent(getActivity(), bd, ResearchInfoActivity.class);
				}
			});
		}else if(position==1){
			ly_type_view=(LinearLayout)view.findViewById(R.id.ly_type_view);
			ly_class_view=(LinearLayout)view.findViewById(R.id.ly_class_view);
		}
	}
		
	/**
	 * Each chart is built in its own try, so a parse failure in one still lets the other show. The
	 * background appears when both lists are null or empty, or when there is no data object.
	 */
	RequestCallBack CountcallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> datas) {
			try {
				if (null != datas && null != datas.result) {
					IresearchCountModel iModel = new IresearchCountModel().json2Ojbect(datas.result.toString());
					if(null != iModel && null != iModel.getData()){
						try {
							showTypeCount(iModel.getData().getActivity_type_data());
						} catch (Exception e) {}
						try {
							showClassCount(iModel.getData().getActivity_class_data());
						} catch (Exception e) {}
						
						if(null == iModel.getData().getActivity_type_data() || iModel.getData().getActivity_type_data().size()==0){
							if(null == iModel.getData().getActivity_class_data() || iModel.getData().getActivity_class_data().size()==0){
								background.setVisibility(View.VISIBLE);
							}
						}
					}else{
						background.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				ToastUtil.show(getActivity(), R.string.data_format_error);
			}
			loading_bar.setVisibility(View.GONE);
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			loading_bar.setVisibility(View.GONE);
			background.setVisibility(View.VISIBLE);
		}
	};
	
	//获取统计报表
	public void getMyResearchCount(){
		// Sends the same subject and user, with no network check or cache; the response goes to
		// CountcallBack.
		RequestParams param=new RequestParams();
		param.addQueryStringParameter("subject_code", application.getSubject().getCode());
		param.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
		application.getDataList(getActivity(), "http://course-api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Activity/m/getStatics", param, CountcallBack, false);
	}
	
	//显示活动类型统计报表
	public void showTypeCount(ArrayList<ActivtyTypeModel> data){
		// An empty or null list adds nothing. The first loop sums the counts and gives colours in
		// turn, so the ninth slice (index 8) reuses allcolors[0]. The second loop labels each
		// slice with its truncated share: counts 1 and 2 sum to 3, giving 33% and 66%.
		if(null == data || data.size()==0){
			return;
		}
		CategorySeries categorySeries = new CategorySeries(getString(R.string.research_type_count));
		int[] colors=new int[data.size()];
		
		int countSum=0;
		int j=0;
		for(ActivtyTypeModel model:data){
			countSum+=Integer.valueOf(model.getActivity_times());
			colors[j]=allcolors[j%allcolors.length];
			j=j+1;
		}
		Double ds;
		for(ActivtyTypeModel model:data){
			 ds=Double.valueOf(model.getActivity_times())/countSum;
			 categorySeries.add(model.getActivity_info_type_label()+"("+String.valueOf((int)(ds.doubleValue()*100))+"%)",Double.valueOf(model.getActivity_times()));
		}
		PieChart pieChart=new PieChart(getActivity(), categorySeries,colors);
		View v=pieChart.execute();
		// Each call appends another chart to ly_type_view instead of replacing the old one.
		ly_type_view.addView(v);
	}
	
	//显示活动类别统计报表
	public void showClassCount(ArrayList<ActivtyClassModel> data){
		// Works as showTypeCount does, but uses class labels and the ly_class_view container.
		if(null == data || data.size()==0){
			return;
		}
		CategorySeries categorySeries = new CategorySeries(getString(R.string.research_class_count));
		int[] colors=new int[data.size()];
		
		int countSum=0;
		int j=0;
		for(ActivtyClassModel model:data){
			countSum+=Integer.valueOf(model.getActivity_times());
			colors[j]=allcolors[j%allcolors.length];
			j=j+1;
		}
		
		Double ds;
		for(ActivtyClassModel model:data){
			 ds=Double.valueOf(model.getActivity_times())/countSum;
			 categorySeries.add(model.getActivity_info_class_label()+"("+String.valueOf((int)(ds.doubleValue()*100))+"%)",Double.valueOf(model.getActivity_times()));
		}
		PieChart pieChart=new PieChart(getActivity(), categorySeries,colors);
		View v=pieChart.execute();
		ly_class_view.addView(v);
	}
	

	/**
	 * On a fresh start, reads position from the arguments and loads the palette from resources. On
	 * recreation, restores all five values that onSaveInstanceState writes.
	 */
	public void initData(Bundle savedInstanceState) {
		if(savedInstanceState==null){
			position=getArguments().getInt("position");
			//初始化颜色
			allcolors[0]=getActivity().getResources().getColor(R.color.lable_color1);
			allcolors[1]=getActivity().getResources().getColor(R.color.lable_color2);		
			allcolors[2]=getActivity().getResources().getColor(R.color.lable_color3);	
			allcolors[3]=getActivity().getResources().getColor(R.color.lable_color4);
			allcolors[4]=getActivity().getResources().getColor(R.color.lable_color5);
			allcolors[5]=getActivity().getResources().getColor(R.color.lable_color6);	
			allcolors[6]=getActivity().getResources().getColor(R.color.lable_color7);	
			allcolors[7]=getActivity().getResources().getColor(R.color.lable_color8);
		}else{
			allcolors=savedInstanceState.getIntArray("allcolors");
			position=savedInstanceState.getInt("position");
			researchListData=(ArrayList<ResearchModel>)savedInstanceState.getSerializable("researchListData");
			page=savedInstanceState.getInt("page");
			ispage=savedInstanceState.getBoolean("ispage");
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones initData reads back.
		outState.putInt("position", position);
		outState.putSerializable("researchListData", researchListData);
		outState.putIntArray("allcolors", allcolors);
		outState.putInt("page",page);
		outState.putBoolean("ispage", ispage);
		super.onSaveInstanceState(outState);
	}
}
