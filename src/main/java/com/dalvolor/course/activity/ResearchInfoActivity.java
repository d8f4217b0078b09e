/*
 * Shows one research activity as tabbed, swipeable pages whose titles come from a string array and
 * whose contents are fragments built from the activity id, plus the type for the review page. Id,
 * title, type and titles come from the launch extras on first start and, after recreation, from
 * the keys onSaveInstanceState writes. initView must run before initData, which sets the title and
 * binds the adapter to the tab strip. Each page fragment is created on first request and kept in a
 * field, so later requests reuse the same instance.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.fragment.BaseFragment;
import com.dalvolor.course.fragment.ResearchCommentFragment;
import com.dalvolor.course.fragment.ResearchInfoFragment;
import com.dalvolor.course.fragment.ResearchResourceFragment;
import com.dalvolor.course.fragment.ResearchReviewFragment;
import com.dalvolor.course.fragment.ResearchVideoFragment;
import com.dalvolor.course.view.PagerSlidingTabStrip;

public class ResearchInfoActivity extends BaseActivity {

	private ViewPager pager;
	private String[] titles;
	private PagerSlidingTabStrip tabs;
	private String activity_id;
	private String activity_title;
	private int activity_type;
	private TextView tv_menu_title;

	// Fragments
	private ResearchInfoFragment researchInfoFragment;
	private ResearchVideoFragment researchVideoFragment;
	private ResearchResourceFragment researchResourceFragment;
	private ResearchCommentFragment researchCommentFragment;
	private ResearchReviewFragment researchReviewFragment;

	/**
	 * Returns the pager that initView finds; it is null before initView runs.
	 */
	public ViewPager getPager() {
		return pager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research_info);
		setOverflowShowingAlways();
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		}
	}

	public void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs.setTextColor(getResources().getColor(R.color.resource_text));
		tabs.setIndicatorColor(getResources().getColor(R.color.resource_tab_unline));
		tv_menu_title = (TextView) findViewById(R.id.tv_menu_title);
	}

	public void initData(Bundle savedInstanceState) {
		Bundle bundle;
		// After recreation the saved titles are used instead of reading the array resource again.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
			titles = bundle.getStringArray("titles");
			activity_type = bundle.getInt("activity_type");
			activity_id = bundle.getString("id");
			activity_title = bundle.getString("activity_title");
		} else {
			// On first start the extras must be present, as they are read without a null check.
			bundle = getIntent().getExtras();
			titles = getResources().getStringArray(R.array.research_info_type_title);
			activity_id = bundle.getString("id");
			activity_type = bundle.getInt("activity_type");
			activity_title = bundle.getString("activity_title");
		}
		tv_menu_title.setText(activity_title);
		// The adapter must be set before tabs.setViewPager, which takes its page count and titles
		// from it.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
		tabs.setViewPager(pager);
		setTabsValue(tabs);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		outState.putString("id", activity_id);
		outState.putString("activity_title", activity_title);
		outState.putStringArray("titles", titles);
		outState.putInt("activity_type", activity_type);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Page count and titles are read from the activity's titles field, so initData must set it
	 * before this adapter is built.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must lie within titles.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * Positions 0 to 4 map to info, video, resource, comment and review; any other position
		 * returns null, so titles must not hold more than five entries.
		 */
		@Override
		public Fragment getItem(int position) {

			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// Created only once, so this activity instance keeps one fragment per page.
				if (researchInfoFragment == null) {
					researchInfoFragment = new ResearchInfoFragment(activity_id);
				}
				fragment = researchInfoFragment;
				break;
			case 1:
				if (researchVideoFragment == null) {
					researchVideoFragment = new ResearchVideoFragment(activity_id);
				}
				fragment = researchVideoFragment;
				break;
			case 2:
				if (researchResourceFragment == null) {
					researchResourceFragment = new ResearchResourceFragment(activity_id);
				}
				fragment = researchResourceFragment;
				break;
			case 3:
				if (researchCommentFragment == null) {
					researchCommentFragment = new ResearchCommentFragment(activity_id);
				}
				fragment = researchCommentFragment;
				break;
			case 4:
				if (researchReviewFragment == null) {
					researchReviewFragment = new ResearchReviewFragment(activity_id, activity_type);
				}
				fragment = researchReviewFragment;
				break;
			}
			return fragment;
		}
	}

}
