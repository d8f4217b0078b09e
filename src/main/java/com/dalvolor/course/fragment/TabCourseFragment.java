/*
 * Shows the logged-in user's course timetable one Monday-to-Friday week at a time, with arrows
 * that step to the previous or next week across year boundaries. Logged-out users get a layout
 * with login and register buttons instead. onCreateView, initView and onActivityCreated each
 * branch on the same login check, and data loads only when logged in. Year and week come from
 * saved state or from the application object; setDate turns them into start and end dates and
 * writes them back. LoadData shows any cached copy of the week at once, then requests fresh data,
 * and a successful reply reaches getResourceCallBack only while the same week is still chosen.
 */
package com.dalvolor.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.LoginActivity;
import com.dalvolor.course.activity.RegisterActivity;
import com.dalvolor.course.adapter.CourseDiaryAdapter;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.IcourseModel;
import com.dalvolor.course.model.WeekCourseModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.WeekUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TabCourseFragment extends BaseFragment {

	private View view;
	
	private TextView tv_course_title;//标题
	private ImageView img_left;//上一周
	private ImageView img_right;//下一周
	private ListView listview;
	
	private TextView tv_week1;
	private TextView tv_week2;
	private TextView tv_week3;
	private TextView tv_week4;
	private TextView tv_week5;
	
	private Button btn_login;//登录按钮
	private Button btn_reg;//注册按钮
	
	/**
	 * Day of week from Calendar minus one: Monday 1 through Friday 5 highlight tv_week1 to
	 * tv_week5, while Sunday 0 and Saturday 6 highlight none.
	 */
	private int cw;//当前星期几
	private int currWeek;//当前周
	private int week;//用户选择周
	/**
	 * setDate recomputes this for year, so the default holds only until then.
	 */
	private int maxWeek=52;//某年最大周
	private int year;//年
	private int currYear;// 当前年
	private String start_date;//开始时间
	private String end_date;//结束时间
	
	private String cacheFile;
	
	/**
	 * Taken when the fragment is created; used only to derive the current week when the
	 * application has none stored.
	 */
	private Date date=new Date();
	
	private CourseDiaryAdapter adapter;
	private ArrayList<WeekCourseModel> list_data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before LoadData, which reads the cache before any request.
		mCache=ACache.get(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This check must agree with initView and onActivityCreated, since each looks up views of
		// the layout chosen here.
		if(application.isLogin()){
			view=inflater.inflate(R.layout.fragment_tab_course, container,false);
		}
		else{
			view=inflater.inflate(R.layout.fragement_tab_course_center_error, container,false);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOverflowShowingAlways();
		initView();
		// initView must run first, because initData writes to tv_course_title. initData must come
		// before setDate, which needs year and week, and before LoadData, which clears the
		// list_data it creates.
		if(application.isLogin()){
			initData(savedInstanceState);
			//设置时间开始和结束时间
			setDate();
			setTitle();
			LoadData();
		}
	}
	
	public void initView(){
		if(application.isLogin()){
			tv_course_title=(TextView) view.findViewById(R.id.tv_course_title);
			img_left=(ImageView) view.findViewById(R.id.img_left);
			img_right=(ImageView) view.findViewById(R.id.img_right);
			
			listview=(ListView) view.findViewById(R.id.listview);
			
			tv_week1=(TextView) view.findViewById(R.id.tv_week1);
			tv_week2=(TextView) view.findViewById(R.id.tv_week2);
			tv_week3=(TextView) view.findViewById(R.id.tv_week3);
			tv_week4=(TextView) view.findViewById(R.id.tv_week4);
			tv_week5=(TextView) view.findViewById(R.id.tv_week5);
			
			img_left.setOnClickListener(onItemClick);
			img_right.setOnClickListener(onItemClick);
		}
		else{
			btn_login=(Button) view.findViewById(R.id.btn_login);
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppTools.toIntent(getActivity(), LoginActivity.class);
					getActivity().finish();
				}
			});
			
			btn_reg=(Button) view.findViewById(R.id.btn_reg);
			btn_reg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppTools.toIntent(getActivity(), RegisterActivity.class);
					getActivity().finish();
				}
			});
		}
	}
	
	
	/**
	 * 周按钮
	 */
	View.OnClickListener onItemClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			// Going back from week 1 moves to the last week of the previous year: week 1 of year Y
			// becomes week WeekUtil.getMaxWeekNumOfYear(Y-1) of Y-1.
			if(v.getId()==R.id.img_left){
				if(week>1){
					week--;
				}
				else
				{
					year=year-1;
					maxWeek=WeekUtil.getMaxWeekNumOfYear(year);
					week=maxWeek;
				}
				// Each move recomputes the dates, which also stores them in the application, then
				// the title, then reloads.
				setDate();
				setTitle();
				LoadData();
			}
			else if(v.getId()==R.id.img_right){
				// Going past maxWeek wraps to week 1 of the next year, with maxWeek recomputed for
				// that year.
				if(week<maxWeek){
					week++;
				}
				else{
					year=year+1;
					maxWeek=WeekUtil.getMaxWeekNumOfYear(year);
					week=1;
				}
				setDate();
				setTitle();
				LoadData();
			}
		}
	};
	
	
	/**
	 * 获得课程信息
	 */
	public void LoadData(){
		//初始化数据
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("module",AppSubjectModel.getModel_key());
		params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
		params.addQueryStringParameter("start_date",start_date);
		params.addQueryStringParameter("end_date",end_date);
		params.addQueryStringParameter("format","calendar");
		//文件缓存目录
		cacheFile=AppTools.getCacheFileName("http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/readCourseList", params);
		//========================查看是否有数据缓存=========
		ArrayList<WeekCourseModel> data=(ArrayList<WeekCourseModel>) mCache.getAsObject(cacheFile);
		if(data!=null&&data.size()>0){
			list_data.clear();
			list_data.addAll(data);
			//设置课表数据
			adapter=new CourseDiaryAdapter(getActivity(),list_data,start_date,String.valueOf(week),currWeek,cw,application,this);
			listview.setAdapter(adapter);
		}
		else{
			// Nothing cached for this week: the week shown before must not stay under its title.
			list_data.clear();
			listview.setAdapter(null);
		}
		//2======================= 网络请求=====================
		if (DoDoApplication.isNetworkAvailable(getActivity())){
			// Captures this request's key; cacheFile changes if the user moves to another week
			// before the reply arrives.
			final String requestCacheFile=cacheFile;
			application.getDataList(getActivity(), "http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/readCourseList", params, new RequestCallBack<String>(){
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A reply for a week the user has already left is dropped, so it is neither shown
					// nor cached for the week now chosen.
					if(requestCacheFile.equals(cacheFile)){
						getResourceCallBack.onSuccess(responseInfo);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// Failures are forwarded whatever week is chosen; getResourceCallBack ignores
					// them.
					getResourceCallBack.onFailure(error, msg);
				}
			}, true);
		}
	}
	
	/**
	 * Replaces the rows with the reply and builds a new adapter from the week's start date, the
	 * selected week, the current week and weekday. It then stores the rows under cacheFile, which
	 * the wrapper in LoadData has checked still matches the request.
	 */
	RequestCallBack<String> getResourceCallBack=new RequestCallBack<String>(){
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if(responseInfo!=null&&responseInfo.result!=null){
				IcourseModel iModel=new IcourseModel().json2Ojbect(responseInfo.result.toString());
				if(iModel!=null&&iModel.getData()!=null){
					list_data.clear();
					list_data.addAll(iModel.getData());
					
					//设置课表数据
					adapter=new CourseDiaryAdapter(getActivity(),list_data,start_date,String.valueOf(week),currWeek,cw,application,TabCourseFragment.this);
					listview.setAdapter(adapter);
					mCache.put(cacheFile,iModel.getData(),604800);
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			//加载失败
		}
	};

	/**
	 * 设置数据
	 */
	public void initData(Bundle savedInstanceState){
		// Restores exactly the keys written by onSaveInstanceState.
		if(savedInstanceState!=null){
			currWeek=savedInstanceState.getInt("currWeek");
			week=savedInstanceState.getInt("week");
			maxWeek=savedInstanceState.getInt("maxWeek");
			year=savedInstanceState.getInt("year");
			currYear=savedInstanceState.getInt("currYear");
			cw=savedInstanceState.getInt("cw");
			list_data=(ArrayList<WeekCourseModel>) savedInstanceState.getSerializable("list_data");
		}
		else{
			//周赋值
			if(application.getCurrWeek()<1)
				currWeek=WeekUtil.getWeekOfYear(date)+1;
			else
				currWeek=application.getCurrWeek();
			
			if(application.getWeek()<1)
				week=currWeek;
			else
				week=application.getWeek();
			
			//日期赋值
			if(application.getYear()<1){
				Calendar calendar = Calendar.getInstance();
				//某年
				year= calendar.getWeekYear();
				currYear=year;
				//星期几
				cw=calendar.get(Calendar.DAY_OF_WEEK)-1;
			}
			else
			{
				year=application.getYear();
				currYear=application.getCurrYear();
				//星期几
				cw=application.getCw();
			}
		}
		// setTitle later replaces this with the final text, chosen by whether the week is the
		// current one.
		String title=String.format(getResources().getString(R.string.week_today), String.valueOf(week));
		tv_course_title.setText(title);
		list_data=new ArrayList<WeekCourseModel>();
		//周文字变色
		TextView tv_cw=null;
		// For example, on a Wednesday, DAY_OF_WEEK is 4, so cw is 3 and tv_week3 is recolored.
		switch (cw) {
		case 1:tv_cw=tv_week1;break;
		case 2:tv_cw=tv_week2;break;
		case 3:tv_cw=tv_week3;break;
		case 4:tv_cw=tv_week4;break;
		case 5:tv_cw=tv_week5;break;
		}
		if(tv_cw!=null){
			tv_cw.setTextColor(getResources().getColor(R.color.course_title_check));
		}
	}
	
	
	
	/**
	 * 设置所选年、周的开始（周一）和结束（周五）日期
	 */
	public void setDate(){
		SimpleDateFormat sdf   =   new   SimpleDateFormat( "yyyy-MM-dd" );
		maxWeek=WeekUtil.getMaxWeekNumOfYear(year);
		Calendar cal = Calendar.getInstance();   
		cal.clear();
		cal.set(Calendar.YEAR,year);   
		//第几周
		cal.set(Calendar.WEEK_OF_YEAR,week);
		//周一
		cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); 
		
		start_date=sdf.format(cal.getTime());
		//周五
		cal.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY); 
		end_date=sdf.format(cal.getTime());
		// Stores the choice so that a re-created fragment's initData resumes the same week.
		applicationSetData();
	}
	
	/**
	 * 设置时间时候设置application
	 */
	public void applicationSetData(){
		application.setCurrWeek(currWeek);
		application.setWeek(week);
		application.setYear(year);
		application.setCurrYear(currYear);
		application.setCw(cw);
	}
	
	/**
	 * 设置标题内容
	 */
	public void setTitle(){
		// The week_today text is used only when both week and year equal the current ones.
		if(week==currWeek&&currYear==year){//本周
			tv_course_title.setText(String.format(getResources().getString(R.string.week_today), String.valueOf(week)));
		}
		else{
			tv_course_title.setText(String.format(getResources().getString(R.string.weekofyear), String.valueOf(week)));
		}
	}
	
	/**
	 * 保存数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("currWeek",currWeek);
		outState.putInt("week",week);
		outState.putInt("maxWeek",maxWeek);
		outState.putInt("year",year);
		outState.putInt("currYear",currYear);
		outState.putInt("cw",cw);
		outState.putSerializable("list_data",list_data);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// A result code of 1 reloads the current week; other codes only reach the superclass.
		if(resultCode==1){
			LoadData();
		}
		super.onActivityResult(requestCode, resultCode, arg2);

	}
}
