/*
 * Screen listing the user's research topics. A ViewPager is filled by MyResearchPagerAdapter with
 * one page per title, and a PagerSlidingTabStrip is bound to it. Titles come from resources on
 * first creation and from the saved state after recreation.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.MyResearchPagerAdapter;
import com.dalvolor.course.view.PagerSlidingTabStrip;

/**
 * 我的课题
 */
public class MyResearchActivity extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research_list);
		setOverflowShowingAlways();
		initView();
		initData(savedInstanceState);
	}
	
	/**
	 * 按钮点击事件
	 */
	public void onClick(View v) {
		// Only the back button closes the screen; clicks from any other view are ignored.
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			this.finish();
		}
	}
	
	public void initView(){
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager = (ViewPager) findViewById(R.id.pager);
		
		tabs.setTextColor(getResources().getColor(R.color.resource_text));
		tabs.setIndicatorColor(getResources().getColor(R.color.resource_tab_unline));
	}
	
	public  void initData(Bundle savedInstanceState){
		//第一次加载界面、切换到前台加载界面
		if (savedInstanceState != null) {
			// Titles saved in onSaveInstanceState replace the resource array, so the adapter gets
			// the same pages back.
			titles = savedInstanceState.getStringArray("titles");
		} else {
			titles = getResources().getStringArray(R.array.my_research_type_title);
		}
		pager.setAdapter(new MyResearchPagerAdapter(getSupportFragmentManager(), titles));
		
		// The strip is bound only after the pager has its adapter.
		tabs.setViewPager(pager);
		setTabsValue(tabs);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putStringArray("titles", titles);
		super.onSaveInstanceState(outState);
	}

}
