/*
 * Holds setup shared by the app's screens. After calling super.onCreate, each subclass has the
 * application object, the screen metrics and a click animation. It also gets pull-to-refresh
 * listeners that forward to overridable refresh methods, whose base versions only handle the
 * offline case by showing a toast and ending the refresh indicator. Page start and end are
 * reported to Umeng analytics from onResume and onPause, using the running activity's name.
 */
package com.dalvolor.course.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.PagerSlidingTabStrip;
import com.dalvolor.course.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity extends ActionBarActivity {

	protected Animation btnClickAnim;
	protected DisplayMetrics dm;
	protected DoDoApplication application;
	protected ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm=this.getResources().getDisplayMetrics(); // 获取屏幕显示参数
        // The application is fetched only when it is not already set, so a value assigned earlier
        // is kept.
        if(application==null){
            application=(DoDoApplication) this.getApplication();
        }
		btnClickAnim= AnimationUtils.loadAnimation(this, R.anim.imageview_click);

	}

	public PullToRefreshView.OnHeaderRefreshListener headRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			headRefreshDate(view);
		}
	};
	public PullToRefreshView.OnFooterRefreshListener footerRefreshListener=new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			footerRefreshData(view);
		}
	};

	/**
	 * When the network is up this does nothing, so the indicator stays open until an override
	 * loads data and calls closeRefBar or the matching complete method.
	 */
	public void headRefreshDate(PullToRefreshView view){
		if(!DoDoApplication.isNetworkAvailable(this)){
			ToastUtil.show(this, R.string.network_connection_fail);
			view.onHeaderRefreshComplete();
		}
	}
	public void footerRefreshData(PullToRefreshView view){
		if(!DoDoApplication.isNetworkAvailable(this)) {
			ToastUtil.show(this, R.string.network_connection_fail);
			view.onFooterRefreshComplete();
		}
	}
	public void closeRefBar(PullToRefreshView view){
		view.onHeaderRefreshComplete();
		view.onFooterRefreshComplete();
	}

	protected void setOverflowShowingAlways() {     //强制显示溢出菜单按钮
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Setting this flag to false through reflection makes the system treat the device as
			// having no menu key, so the overflow button is drawn. Any failure is printed and
			// ignored.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes are converted with dm, so this works only after onCreate has set it. At a density of
	 * 2.0 the 4dp indicator becomes 8 pixels after the int cast.
	 */
	protected void setTabsValue(PagerSlidingTabStrip tabs) {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ff773c"));
		// 设置Tab文字的颜色
		tabs.setTextColor(Color.parseColor("#676767"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AppTools.getRunningActivityName(this));
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AppTools.getRunningActivityName(this));
		MobclickAgent.onPause(this);
	}
}
