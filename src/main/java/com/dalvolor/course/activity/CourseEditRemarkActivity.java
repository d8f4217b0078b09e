/*
 * Final step of editing a timetable cell. It shows the week, weekday, lesson number, date, grade
 * and class chosen earlier, and sends them with a free-text remark to the setCourse endpoint.
 * initData takes these values from the saved state if there is one, else from the intent extras.
 * onSaveInstanceState writes back the same keys, so a recreated screen can rebuild itself.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.ClassModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;
import com.lidroid.xutils.http.RequestParams;

/**
 * @ClassName: CourseEditRemarkActivity 
 * @Description: 面板三级
 */
public class CourseEditRemarkActivity extends BaseActivity{
	
	/**
	 * Both must be present in the incoming bundle, because initData and setCourse use them without
	 * null checks.
	 */
	private SemesterModel grade;
	private ClassModel gradeclass;

	private String week;
	private String weekday;
	private String weekSort;
	private String weekDate;
	
	private TextView tv_week;
	private TextView tv_weekday;
	private TextView tv_weeksort;
	private TextView tv_weektime;
	private TextView tv_grade;
	private TextView tv_class;
	
	private EditText et_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_edit_remark);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if(v.getId()==R.id.back_img_btn){
			finish();
		}else if(v.getId()==R.id.btn_sbumit){
			// The remark is sent untrimmed and may be empty, unlike the record text on the
			// add-record screen.
			setCourse(et_remark.getText().toString());
		}
	}
	
	public void setCourse(String remark) {
		
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("module", AppSubjectModel.getModel_key());
		params.addQueryStringParameter("class_id", this.gradeclass.getClass_id());
		params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
		params.addQueryStringParameter("sort",weekSort);
		// The semester code comes from the app-wide state, not from this screen's bundle.
		params.addQueryStringParameter("xd", application.getSemester().getCode());
		params.addQueryStringParameter("grade",grade.getCode());
		params.addQueryStringParameter("date", weekDate);
		// The lesson folder id is sent as an empty string.
		params.addQueryStringParameter("lesson_folder_id","");
		params.addQueryStringParameter("remark",remark);
		
		application.doPost(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Course/m/setCourse", params, 2, true, null);
	
	}

	public void initView() {
		
		tv_week = (TextView)findViewById(R.id.tv_week);
		tv_weekday = (TextView)findViewById(R.id.tv_weekday);
		tv_weeksort = (TextView)findViewById(R.id.tv_weeksort);
		tv_weektime = (TextView)findViewById(R.id.tv_weektime);
		et_remark = (EditText)findViewById(R.id.et_remark);
		tv_grade = (TextView)findViewById(R.id.tv_grade);
		tv_class = (TextView)findViewById(R.id.tv_class);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle = null;
		// A restored state takes priority over the intent, and both use the same keys, including
		// "grade" and "class".
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = getIntent().getExtras();
		}
		if(bundle!=null){
			this.weekDate = bundle.getString("date");
			this.weekSort = bundle.getString("sort");
			this.weekday = bundle.getString("weekday");
			this.week = bundle.getString("week");
			this.grade = (SemesterModel)bundle.getSerializable("grade");
			this.gradeclass = (ClassModel)bundle.getSerializable("class");
			this.tv_week.setText(String.format(getResources().getString(R.string.course_week), this.week));
			this.tv_weekday.setText(String.format(getResources().getString(R.string.course_weekday), this.weekday));
			this.tv_weeksort.setText(String.format(getResources().getString(R.string.course_weeknumber), this.weekSort));
			this.tv_weektime.setText(this.weekDate);
			// Throws if the bundle held no grade or class.
			this.tv_grade.setText(this.grade.getName());
			this.tv_class.setText(this.gradeclass.getClass_name());
			
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putString("date", this.weekDate);
		outState.putString("sort", this.weekSort);
		outState.putString("weekday", this.weekday);
		outState.putString("week", this.week);
		outState.putSerializable("grade", this.grade);
		outState.putSerializable("class", this.gradeclass);
		
		super.onSaveInstanceState(outState);
	}



}
