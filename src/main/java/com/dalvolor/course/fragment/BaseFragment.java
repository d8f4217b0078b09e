/*
 * Base for the app's fragments. onCreate stores the display metrics, the application and the
 * button-click animation for later helpers. It provides pull-to-refresh listeners that forward to
 * overridable methods, whose default only handles being offline. It also styles tab strips, forces
 * the overflow menu to show, and marks each resume–pause span for analytics.
 */
package com.dalvolor.course.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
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

public abstract class BaseFragment extends Fragment{
	/**
	 *  缓存
	 */
	protected ACache mCache;
	/**
	 * 按钮点击动画
	 */
	protected Animation btnClickAnim;
	protected DoDoApplication application;
	/**
	 * Set in onCreate; setTabsValue converts dp and sp to pixels with it, so it needs onCreate to
	 * have run first.
	 */
	protected DisplayMetrics dm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = getResources().getDisplayMetrics();
		// Looked up only when not already set, so a value assigned before onCreate is kept.
		if(application == null){
			application = (DoDoApplication)getActivity().getApplication();
		}
		btnClickAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.imageview_click);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns no view; a subclass that shows content must override this.
		return null;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 下拉刷新
	 */
	public PullToRefreshView.OnHeaderRefreshListener headRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
		// Forwards to headRefreshDate, so overriding that method changes what a pull-down does.
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			headRefreshDate(view);
		}
	};

	/**
	 * 上拉加载更多
	 */
	public PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
		// Forwards to footerRefreshData in the same way for pull-up.
		@Override
		public void onFooterRefresh(final PullToRefreshView view) {
			footerRefreshData(view);
		}
	};
	
	
	/**
	 * With no network it shows a toast and completes the header refresh so the indicator stops.
	 * With a network it does nothing, leaving loading to an override.
	 */
	public void headRefreshDate(PullToRefreshView view){
		if (!DoDoApplication.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity(), R.string.network_connection_fail);
			view.onHeaderRefreshComplete();
			return ;
		}
	}
	
	
	/**
	 * Same offline handling for the footer; without the completion call the footer indicator would
	 * stay visible.
	 */
	public void footerRefreshData(PullToRefreshView view){
		if (!DoDoApplication.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity(), R.string.network_connection_fail);
			view.onFooterRefreshComplete();
			return ;
		}
	}

	/**
	 * Ends both the header and footer refresh states, whichever direction started the load.
	 */
	public void closeRefBar(PullToRefreshView view){
		view.onHeaderRefreshComplete();
		view.onFooterRefreshComplete();
	}

	/**
	 * 设置3.0以上菜单一直显示OverFlow
	 */
	protected void setOverflowShowingAlways() {
		// Sets ViewConfiguration's private sHasPermanentMenuKey field to false by reflection, so
		// the overflow button shows even on devices with a menu key. Any failure, such as the
		// field being absent, is caught and printed.
		try {
			ViewConfiguration config = ViewConfiguration.get(getActivity());
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置PagerSlidingTabStrip相同数据
	 */
	protected void setTabsValue(PagerSlidingTabStrip tabs) {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线透明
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
	      // Starts an analytics page span named after the running activity; onPause ends it under
	      // the same name.
	      MobclickAgent.onPageStart(AppTools.getRunningActivityName(getActivity()));
	    }
	    
	 @Override
	    public void onPause() {
	      super.onPause();
	      MobclickAgent.onPageEnd(AppTools.getRunningActivityName(getActivity()));
	    }

}
