/*
 * Second step of editing a timetable cell. The week, weekday, lesson number and date arrive from
 * the caller, and the user picks a grade and then a class from two grids. getGrade loads the
 * grades for the current textbook from the disk cache or the network and selects the first one.
 * Each grade load chains into getClassByGrade, which loads the classes for the school and the
 * selected grade in the same way, and tapping a grade clears the class choice and reloads. "Next"
 * needs both a grade and a class and hands everything to CourseEditRemarkActivity; a result code
 * of 2 from that screen closes this one with result 1.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.CourseClassEditGdviewAdapter;
import com.dalvolor.course.adapter.CourseEditGdviewAdapter;
import com.dalvolor.course.model.ClassModel;
import com.dalvolor.course.model.IcourseClassModel;
import com.dalvolor.course.model.IsemesterModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * @ClassName: CourseEditActivity 
 * @Description: 面板二级
 */
public class CourseEditActivity extends BaseActivity{

	/**
	 * Currently selected grade, null until grades load. getClassByGrade reads its code, so it must
	 * be set before that method is called.
	 */
	private  SemesterModel grade;
	/**
	 * Selected class. It is reset to null whenever the grade changes, which blocks "Next" until
	 * classes are available again.
	 */
	private  ClassModel gradeclass;
	private String week;
	private String weekday;
	private String weekSort;
	private String weekDate;
	/**
	 * Cache key of the latest load. getGrade and getClassByGrade both overwrite it, and each
	 * callback stores its list under whatever key the field holds when the callback runs.
	 */
	private String cacheFile;
	
	private TextView tv_week;
	private TextView tv_weekday;
	private TextView tv_weeksort;
	private TextView tv_weektime;
	
	private GridView gdview_grade;
	private GridView gdview_class;
	

	private CourseEditGdviewAdapter gradeAdapter;
	private ArrayList<SemesterModel> gradeList;
	private CourseClassEditGdviewAdapter classAdapter;
	private ArrayList<ClassModel> classList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_edit);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
		// Runs after initData because it fills gradeList and gradeAdapter, which initData creates.
		getGrade();
	}
	
	RequestCallBack getGradeCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Any parse or runtime failure is swallowed, which leaves the lists and the selection
			// as they were.
			try {
				if (responseInfo != null && responseInfo.result != null) {
					IsemesterModel iModel = new IsemesterModel()
							.json2Ojbect(responseInfo.result.toString());
					if (iModel != null && iModel.getData() != null) {						
						// The list is filled in place and the adapter notified. The first grade is
						// selected and cached before classes are requested for it.
						gradeList.clear();
						gradeList.addAll(iModel.getData());
						gradeAdapter.notifyDataSetChanged();
						grade = gradeList.get(0);
						mCache.put(cacheFile, gradeList);
						getClassByGrade();
					} else {
						// A response without data leaves no grade, so "Next" shows the grade
						// error.
						grade = null;
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	  
	  public void getGrade() {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", application.getTextbook().getId());
			// The key is derived from the URL plus the textbook id parameter, so each textbook
			// caches its own grade list.
			this.cacheFile = AppTools.getCacheFileName("http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode", params);
			
			ArrayList<SemesterModel> tmpData = null;
			try {
				tmpData = (ArrayList<SemesterModel>) this.mCache
						.getAsObject(this.cacheFile);
			} catch (Exception e) {
			}
			// A cached non-empty list is used without any network call. The request is sent only
			// on a cache miss while a network is available.
			if (tmpData != null && tmpData.size() > 0) {
				gradeList.clear();
				gradeList.addAll(tmpData);
				gradeAdapter.notifyDataSetChanged();
				grade = gradeList.get(0);
				getClassByGrade();
			} else if (DoDoApplication.isNetworkAvailable(this)) {
				application.getDataList(this, "http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode", params,
						getGradeCallBack,false);
			}
		}
	  
	  RequestCallBack getClassCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (responseInfo != null && responseInfo.result != null) {
						IcourseClassModel iModel = new IcourseClassModel().json2Ojbect(responseInfo.result.toString());
						// Both the outer data and the nested data are required; anything less
						// clears the class selection.
						if (iModel != null && iModel.getData() != null && iModel.getData().getData() != null) {						
							classList.clear();
							classList.addAll(iModel.getData().getData());
							classAdapter.notifyDataSetChanged();
							gradeclass = classList.get(0);
							mCache.put(cacheFile, classList);
						} else {
							gradeclass = null;
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}		
		};
		
		public void getClassByGrade() {
			RequestParams params = new RequestParams();			
			params.addQueryStringParameter("school_id", application.getUserInfo().getSchool_id());
			params.addQueryStringParameter("grade_code", grade.getCode());
			// The key is built from the grade-node URL with this school and grade code, so each
			// grade's classes are cached separately.
			this.cacheFile = AppTools.getCacheFileName("http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getBaseNode", params);

			ArrayList<ClassModel> tmpData = null;
			try {
				tmpData = (ArrayList<ClassModel>) this.mCache.getAsObject(this.cacheFile);
			} catch (Exception e) {
			}
			// Cached classes are shown at once. Unlike getGrade, the request below still runs
			// whenever the network is up, and its result replaces the cached list.
			if (tmpData != null && tmpData.size() > 0) {
				try {
					classList.clear();
					classList.addAll(tmpData);
					classAdapter.notifyDataSetChanged();
					gradeclass = tmpData.get(0);
	            } catch (Exception e) {}  
			} 
			if (DoDoApplication.isNetworkAvailable(this)) {
				application.getDataList(this, "http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/classListBySchoolAndYear", params, getClassCallBack , false);
			}
		}
	  
	  
	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if(v.getId()==R.id.back_img_btn){
			finish();
		}else if(v.getId()==R.id.btn_next){
			// The grade is checked before the class, so with neither chosen only the grade error
			// is shown.
			if(grade==null){
				ToastUtil.show(this, R.string.course_grade_err);
			}else if(gradeclass==null){
				ToastUtil.show(this, R.string.course_class_err);
			}else{
				Bundle bd = new Bundle();
				bd.putString("date", this.weekDate);
				bd.putString("sort", this.weekSort);
				bd.putString("weekday", this.weekday);
				bd.putString("week", this.week);
				bd.putSerializable("grade", grade);
				bd.putSerializable("class", gradeclass);
				// Request code 2; the reply is handled in onActivityResult.
				AppTools.toIntent(this, bd, CourseEditRemarkActivity.class,2);
			}
		}
	}

	public void initView() {
		tv_week = (TextView)findViewById(R.id.tv_week);
		tv_weekday = (TextView)findViewById(R.id.tv_weekday);
		tv_weeksort = (TextView)findViewById(R.id.tv_weeksort);
		tv_weektime = (TextView)findViewById(R.id.tv_weektime);
		gdview_grade = (GridView)findViewById(R.id.gdview_grade);
		gdview_class = (GridView)findViewById(R.id.gdview_class);
		
		gdview_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gdviews, final View gdview, int postion,
					long id) {
				gdview.startAnimation(btnClickAnim);
				grade = gradeList.get(postion);
				// Clearing the old classes and the selection first stops a class from the previous
				// grade from being carried forward with the new grade.
				classList.clear(); classAdapter.notifyDataSetChanged(); gradeclass = null;
				// Restyles the visible children, child i being item first visible + i; the tapped
				// item gets the active background, others are cleared.
				for(int i=0;i<gdviews.getChildCount();i++){
					TextView tv = (TextView)gdviews.getChildAt(i).findViewById(R.id.tv_name);
					if(gdviews.getFirstVisiblePosition()+i!=postion){
						if(tv.getBackground()!=null){
							tv.setBackgroundDrawable(null);
							tv.setTextColor(getResources().getColor(R.color.course_gdview_item));
						}
					}else{
						if(tv.getBackground()==null){
							tv.setBackgroundResource(R.drawable.kecheng_tab_active);
							tv.setTextColor(getResources().getColor(R.color.course_gdview_item_checked));
							tv.setPadding(15, 3, 15, 3);
						}
					}
				}
				// Loads the classes for the newly selected grade, from the cache and, when online,
				// from the network.
				getClassByGrade();
			}
		});
		gdview_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gdviews, final View gdview, int postion,
					long id) {
				gdview.startAnimation(btnClickAnim);
				// Runs the same highlight pass as the grade grid but does not reload anything.
				gradeclass = classList.get(postion);
				for(int i=0;i<gdviews.getChildCount();i++){
					TextView tv = (TextView)gdviews.getChildAt(i).findViewById(R.id.tv_name);
					if(gdviews.getFirstVisiblePosition()+i!=postion){
						if(tv.getBackground()!=null){
							tv.setBackgroundDrawable(null);
							tv.setTextColor(getResources().getColor(R.color.course_gdview_item));
						}
					}else{
						if(tv.getBackground()==null){
							tv.setBackgroundResource(R.drawable.kecheng_tab_active);
							tv.setTextColor(getResources().getColor(R.color.course_gdview_item_checked));
							tv.setPadding(15, 3, 15, 3);
						}
					}
				}
			}		
		});
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle = null;
		// When the screen is restored, the date fields come from the saved state rather than from
		// the intent.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
			gradeList = (ArrayList<SemesterModel>) bundle.getSerializable("gradeList");
			classList = (ArrayList<ClassModel>)bundle.getSerializable("classList");
		} else {
			bundle = getIntent().getExtras();
		}
		if(bundle!=null){
			this.weekDate = bundle.getString("date");
			this.weekSort = bundle.getString("sort");
			this.weekday = bundle.getString("weekday");
			this.week = bundle.getString("week");
			// Each label formats its value into a string resource, for example the week value into
			// R.string.course_week.
			this.tv_week.setText(String.format(getResources().getString(R.string.course_week), this.week));
			this.tv_weekday.setText(String.format(getResources().getString(R.string.course_weekday), this.weekday));
			this.tv_weeksort.setText(String.format(getResources().getString(R.string.course_weeknumber), this.weekSort));
			this.tv_weektime.setText(this.weekDate);
		}
		// The lists are created here and afterwards only filled in place with clear/addAll,
		// followed by notifyDataSetChanged.
		gradeList = new ArrayList<SemesterModel>();
		gradeAdapter = new CourseEditGdviewAdapter(this, gradeList);
		gdview_grade.setAdapter(gradeAdapter);
		classList = new ArrayList<ClassModel>();
		classAdapter = new CourseClassEditGdviewAdapter(this, classList);
		gdview_class.setAdapter(classAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putString("date", this.weekDate);
		outState.putString("sort", this.weekSort);
		outState.putString("weekday", this.weekday);
		outState.putString("week", this.week);
		outState.putSerializable("gradeList", gradeList);
		outState.putSerializable("classList", classList);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from the remark screen is passed back as 1 and this screen closes too, so
		// both steps leave together. Any other result keeps this screen open.
		if(resultCode == 2  ){
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

}
