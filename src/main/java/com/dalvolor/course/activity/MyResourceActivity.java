/*
 * Screen listing the user's own resources, with the same pager and tab strip as the research
 * screen plus a starting page. The page index comes from the "curr_item" intent extra on first
 * creation, defaulting to 0, and from the saved state after recreation.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvolor.course.R;
import com.dalvolor.course.adapter.MyResourcePagerAdapter;
import com.dalvolor.course.view.PagerSlidingTabStrip;

/**
 * 我的资源
 */
public class MyResourceActivity extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String[] titles;
	/**
	 * Page selected at start; swiping does not change this field, so onSaveInstanceState stores
	 * the page the screen first opened on.
	 */
	private int curr_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list);
		setOverflowShowingAlways();
		initView();
		initData(savedInstanceState);
	}
	
	/**
	 * 按钮点击事件
	 */
	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			this.finish();
		}
	}
	
	public void initView(){
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		
		tabs.setTextColor(getResources().getColor(R.color.resource_text));
		tabs.setIndicatorColor(getResources().getColor(R.color.resource_tab_unline));
	}
	
	public  void initData(Bundle savedInstanceState){
		//第一次加载界面、切换到前台加载界面
		if (savedInstanceState != null) {
			titles = savedInstanceState.getStringArray("titles");
			// getInt returns 0 when the key is missing.
			curr_item = savedInstanceState.getInt("curr_item");
		} else {
			titles = getResources().getStringArray(R.array.my_resource_type_title);
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				// Callers choose the opening page with the "curr_item" extra; without it, page 0
				// opens.
				curr_item = bundle.getInt("curr_item");
			}
		}
		pager.setAdapter(new MyResourcePagerAdapter(getSupportFragmentManager(), titles));
		tabs.setViewPager(pager);
		setTabsValue(tabs);
		// ViewPager clamps an out-of-range index to the first or last page.
		pager.setCurrentItem(curr_item);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putStringArray("titles", titles);
		outState.putInt("curr_item", curr_item);
		super.onSaveInstanceState(outState);
	}

}
