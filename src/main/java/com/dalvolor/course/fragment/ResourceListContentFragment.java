/*
 * Shows a paged list of resources for one resource type and one grade/course node in an expandable
 * list, with pull-down refresh and pull-up paging. newInstance puts the type and node into the
 * arguments bundle, and onCreate reads them back through initData, from saved state when there is
 * one. onActivityCreated finds the views, then initListData resets paging to page 1 and calls
 * LoadData. On a first load with no rows shown, LoadData fills the list from the cached first
 * page, then requests the current page. The shared callback appends each reply, moves page forward
 * while the server count exceeds the rows loaded, caches page 1 and closes the progress bar and
 * refresh header.
 */
package com.dalvolor.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.adapter.ResourceListAdapter;
import com.dalvolor.course.model.GradeCourseModel;
import com.dalvolor.course.model.IresourceModel;
import com.dalvolor.course.model.ResourceModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ResourceListContentFragment extends BaseFragment{  
	
	/**
	 * Backs the adapter: it is swapped for a new list only on an initial load while empty;
	 * otherwise it is cleared and appended in place so the adapter sees the changes.
	 */
	private ArrayList<ResourceModel> resListData;//列表信息集合
	
	private  ResourceListAdapter resourceListAdapter;//资源列表适配器
	
	/**
	 * Turns false once the last page has arrived; LoadData then skips the request and only closes
	 * the header.
	 */
	private boolean ispage=true;//判断是否继续往下方滚动
	/**
	 * Next page to request: the callback increments it after each page that is not the last.
	 */
	private int page=1;//当前页
	
	private PullToRefreshView pulltorefreshview;//下来，上拉组件
	private ExpandableListView resource_list;//列表加载Listview
	private LinearLayout loading_bar;//加载进度条
	private LinearLayout background;//加载异常背景
	
	private String cacheFile;//缓存文件名称
	
	private String resourceId;//传递参数,唯一标识
	/**
	 * The values go into the arguments so they survive re-creation; initData reads them back under
	 * the keys position and point.
	 */
	public static ResourceListContentFragment newInstance(String resourceId,GradeCourseModel point) {  
		ResourceListContentFragment fragment = new ResourceListContentFragment();  
	    Bundle bundle = new Bundle();  
	    bundle.putString("position", resourceId);  
	    bundle.putSerializable("point",point);
	    fragment.setArguments(bundle);  
        fragment.resourceId=resourceId;
        fragment.point=point;
        return fragment;  
    }  
	private GradeCourseModel point;//学段、学科、版本、年级节点
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(savedInstanceState);
	}
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_resource_content, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initListData, because LoadData reads the cached first page from it.
		mCache = ACache.get(getActivity());//缓存对象
		initView();
		// An empty list must exist before the first LoadData, which checks its size to decide
		// whether to show cached rows.
		resListData=new ArrayList<ResourceModel>();
		initListData(true);
	}
	
	public void initListData(boolean isInit){
		pulltorefreshview.setLastUpdated(application.getLastUpdated("ResourceListContentFragment"));
		// Pull-down refresh also takes this path: paging is re-enabled and restarts at page 1, and
		// the callback clears the old rows when page 1 arrives.
		ispage=true;
		page=1;
		LoadData(page,isInit);
	}
	
	/**
	 * 资源列表数据加载
	 * @param page 
	 */
	public void LoadData(int page,boolean isInit){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id","");
		params.addQueryStringParameter("xd",point.getXd());
		params.addQueryStringParameter("xk",point.getXk());
		params.addQueryStringParameter("bb",point.getBb());
		params.addQueryStringParameter("nj", point.getNj());
		params.addQueryStringParameter("nid", point.getId());
		params.addQueryStringParameter("user_id", "");
		params.addQueryStringParameter("resource_type", resourceId);
		params.addQueryStringParameter("page",String.valueOf(page));
		params.addQueryStringParameter("page_size",String.valueOf(15));
		params.addQueryStringParameter("order_filed","");
		//文件缓存目录
		cacheFile=AppTools.getCacheFileName("http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode", params);
		// Only when nothing is shown yet: cached rows, or an empty list if there are none, get a
		// fresh adapter. The progress bar is hidden when the cache had rows, and the request below
		// then refreshes them.
		if(isInit){
			if(resListData.size()==0){
				resListData=(ArrayList<ResourceModel>) mCache.getAsObject(cacheFile);
				if(resListData==null)
					resListData=new ArrayList<ResourceModel>();
				resourceListAdapter=new ResourceListAdapter(getActivity(),resListData,application,resource_list);
				resource_list.setAdapter(resourceListAdapter);
				closeRefBar(pulltorefreshview);
				if(resListData!=null&&resListData.size()>0)
					loading_bar.setVisibility(View.GONE);
			}
		}
		if(ispage){
			if (DoDoApplication.isNetworkAvailable(getActivity())){
				this.application.getDataList(getActivity(), "http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getResourceList", params, getResourceCallBack, false);
			}else{
				loading_bar.setVisibility(View.GONE);
				if(resListData.size()==0){
					background.setVisibility(View.VISIBLE);
				}
			}
		}else{
			//关闭头部
			closeRefBar(pulltorefreshview);
		}
	}
	
	RequestCallBack<String> getResourceCallBack=new RequestCallBack<String>(){
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			IresourceModel iModel=new IresourceModel().json2Ojbect(responseInfo.result.toString()); 
			if(iModel!=null&&iModel.getData()!=null&&iModel.getData().getErrcode()==0){
				int nowCount=0;//已加载数据总条数
				int countTotal=0;//可以加载数据总条数
				// On page 1 the reply replaces both the cached copy and the rows shown.
				if(page==1){
					mCache.put(cacheFile, iModel.getData().getData());
					//第一次加载时候，清除原有数据集合信息
					resListData.clear();
				}
				countTotal=iModel.getData().getCount();
				// 15 must match page_size in LoadData. With count 40: after page 1, 15 < 40 so
				// page becomes 2; after page 2, 30 < 40, page 3; after page 3, 45 >= 40 so ispage
				// turns false.
				nowCount=page*15;
				if(countTotal>nowCount)page++;
				else{
					ispage=false;
				}
				resListData.addAll(iModel.getData().getData());
				resourceListAdapter.notifyDataSetChanged();
			}else{
				if(page==1)
					mCache.put(cacheFile,"");
			}
			//关闭头部
			closeRefBar(pulltorefreshview);
			//隐藏加载进度
			loading_bar.setVisibility(View.GONE);
			// Records a new value under the same key that initListData and initView read for the
			// refresh header.
			application.setLastUpdated("ResourceListContentFragment",null);
			if(resListData.size()==0){
				background.setVisibility(View.VISIBLE);
			}
		}
		
		// A failure keeps the rows already shown and shows the error background only when there
		// are none.
		@Override
		public void onFailure(HttpException error, String msg) {
			//隐藏加载进度
			loading_bar.setVisibility(View.GONE);
			if(resListData.size()==0){
				background.setVisibility(View.VISIBLE);
			}
			//关闭头部
			closeRefBar(pulltorefreshview);
		}
	};

	public void initView(){
		loading_bar=(LinearLayout) view.findViewById(R.id.loading_bar);//加载进度条
		background=(LinearLayout) view.findViewById(R.id.background);//加载异常背景
		loading_bar.setVisibility(View.VISIBLE);
		pulltorefreshview=(PullToRefreshView) view.findViewById(R.id.pulltorefreshview);//下来，上拉组件
		resource_list=(ExpandableListView) view.findViewById(R.id.resource_list);//信息列表ListView
		// Keeps at most one group open: expanding one collapses every other.
		resource_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
			  @Override  
			  public void onGroupExpand(int groupPosition) {  
			   for(int i=0;i<resourceListAdapter.getGroupCount();i++){  
			    if(groupPosition!=i){  
			    	resource_list.collapseGroup(i);  
			    }  
			   }
			 }
		});
		// Opens the detail screen with the row's id and file type; returning true marks the click
		// as handled, so a click does not expand the group.
		resource_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				v.startAnimation(btnClickAnim);
				Bundle bd=new Bundle();
				bd.putSerializable("id", resListData.get(groupPosition).getId());
				bd.putSerializable("type", resListData.get(groupPosition).getFile_type());
				AppTools.toIntent(getActivity(), bd, ResourceInfoActivity.class);
				return true;
			}
		});
		pulltorefreshview.setOnHeaderRefreshListener(headRefreshListener);
		pulltorefreshview.setOnFooterRefreshListener(footerRefreshListener);
		pulltorefreshview.setLastUpdated(application.getLastUpdated("ResourceListContentFragment"));
	}
	
	/**
	 * Saved state takes precedence over the arguments, so after re-creation the values from
	 * onSaveInstanceState are used.
	 */
	public void initData(Bundle savedInstanceState){
		if(savedInstanceState==null){
			resourceId=getArguments().getString("position");
			point=(GradeCourseModel) getArguments().getSerializable("point");
		}else{
			resourceId=savedInstanceState.getString("position");
			point=(GradeCourseModel) savedInstanceState.getSerializable("point");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("position", resourceId);
		outState.putSerializable("point", point);
		super.onSaveInstanceState(outState);
	}
	
	//下拉刷新数据
	@Override
	public void headRefreshDate(PullToRefreshView view) {
		super.headRefreshDate(view);
		initListData(true);
	}

	/**
	 * 底部执行刷新数据
     */
	@Override
	public void footerRefreshData(PullToRefreshView view) {
		super.footerRefreshData(view);
		// Requests the page number held in page; once ispage is false, this only closes the
		// header.
		LoadData(page, false);
	}
}
