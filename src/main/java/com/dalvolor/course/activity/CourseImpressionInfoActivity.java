/*
 * Shows one medal's name, icon, award count and the students who received it in a grid, all taken
 * from a MedalInfoModel passed in the bundle. No request is made: the data comes from the intent
 * extras on first start or from saved state after recreation, and onSaveInstanceState writes the
 * same keys back.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.CourseImpressionInfoAdapter;
import com.dalvolor.course.model.MedalInfoModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.util.ACache;

import java.util.ArrayList;

public class CourseImpressionInfoActivity extends BaseActivity {

	private MedalInfoModel medalInfo;
	private ArrayList<UserInfoModel> dataList;
	
	private CourseImpressionInfoAdapter adapter;
	
	private GridView gdview;
	private TextView tv_name;
	private TextView tv_count;
	private ImageView img_logo;
	private TextView tv_menu_title;
	private String course_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_impression_info);
		mCache = ACache.get(CourseImpressionInfoActivity.this);
		// initData fills the views found in initView, so this order is required.
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn) {
			finish();

		}
	}

	public void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		gdview = (GridView) findViewById(R.id.gdview);
		tv_menu_title = (TextView) findViewById(R.id.tv_menu_title);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle = null;
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = this.getIntent().getExtras();
		}
		if (bundle != null) {
			// medalInfo may be null, in which case the header views keep their layout values and
			// the grid is empty.
			medalInfo = (MedalInfoModel) bundle.getSerializable("medalinfo");
			course_id = bundle.getString("course_id");
			if (medalInfo != null) {

				dataList = medalInfo.getStudents();
				tv_name.setText(medalInfo.getMedal_info().getMedal_name());
				// The resource string is used as a format pattern with the count as its only
				// argument.
				tv_count.setText(String.format(getResources().getString(R.string.course_impression_count),medalInfo.getCount()));
				application.bitmapUtils.display(img_logo, medalInfo.getMedal_info().getMedal_icon());
				// The page title repeats the medal name just set on tv_name.
				tv_menu_title.setText(tv_name.getText().toString());
			}

		}
		// The adapter always gets a list, even when the bundle, medalInfo or its students are
		// missing.
		if (dataList == null) {
			dataList = new ArrayList<UserInfoModel>();
		}
		adapter = new CourseImpressionInfoAdapter(CourseImpressionInfoActivity.this, dataList, application);
		gdview.setAdapter(adapter);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("medalinfo", medalInfo);
		// course_id is only carried through save and restore in this class.
		outState.putString("course_id", course_id);
		super.onSaveInstanceState(outState);
	}

}
