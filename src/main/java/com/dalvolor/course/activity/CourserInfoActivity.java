/*
 * Hosts four course tabs (info, impression, evaluation, and questions and answers) in a ViewPager
 * joined to a PagerSlidingTabStrip. Tab titles come from a string-array resource, and each
 * fragment receives the course id held by the activity. The pager adapter builds each fragment on
 * its first request and keeps it in an activity field, so later requests for that position return
 * the same instance. The course id comes from saved state or the "id" extra, and it is saved again
 * together with the titles.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvolor.course.R;
import com.dalvolor.course.fragment.BaseFragment;
import com.dalvolor.course.fragment.CourseEvaluationFragment;
import com.dalvolor.course.fragment.CourseImpressionFragment;
import com.dalvolor.course.fragment.CourseInfoFragment;
import com.dalvolor.course.fragment.CourseQandAFragment;
import com.dalvolor.course.view.PagerSlidingTabStrip;

public class CourserInfoActivity extends BaseActivity {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private String[] titles;
	private String courseId;

	private CourseInfoFragment courseInfoFragment;
	private CourseImpressionFragment courseImpressionFragment;
	private CourseEvaluationFragment courseEvaluationFragment;
	private CourseQandAFragment courseQandAFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_info);
		setOverflowShowingAlways();
		initView();
		initData(savedInstanceState);

	}

	public void onClick(View v) {
		// btnClickAnim plays on every click, before the view id is checked.
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		}
	}

	public void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle = null;
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
			this.titles = bundle.getStringArray("titles");
		} else {
			bundle = this.getIntent().getExtras();
		}
		// This resource array sets the tab count and labels; getCount and getPageTitle read the
		// titles field.
		titles = getResources().getStringArray(R.array.course_info_type_title);
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), titles);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		setTabsValue(tabs);

		if (bundle != null) {
			// Fragments receive courseId only when getItem first builds them, so they get the
			// value the field holds at that moment.
			this.courseId = bundle.getString("id");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putStringArray("titles", titles);
		outState.putString("id", courseId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * As an inner class it reads the activity's titles and fragment fields directly; the titles
	 * argument is not stored.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must be below titles.length, the value getCount reports.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions above 3 fall to the default case and return null.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// Reusing the stored fragment means each tab's fragment is built once per activity
				// instance.
				if (courseInfoFragment == null) {

					courseInfoFragment = new CourseInfoFragment(courseId);
				}
				fragment = courseInfoFragment;
				break;
			case 1:
				if (courseImpressionFragment == null) {

					courseImpressionFragment = new CourseImpressionFragment(courseId);
				}
				fragment = courseImpressionFragment;
				break;
			case 2:
				if (courseEvaluationFragment == null) {

					courseEvaluationFragment = new CourseEvaluationFragment(courseId); 
				}
				fragment = courseEvaluationFragment;
				break;
			case 3:
				if (courseQandAFragment == null) {

					courseQandAFragment = new CourseQandAFragment(courseId);
				}
				fragment = courseQandAFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

	}

}
