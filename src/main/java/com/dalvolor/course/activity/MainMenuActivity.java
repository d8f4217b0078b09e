/*
 * Main screen that hosts six fragment tabs in a FragmentTabHost, driven by a bottom radio group.
 * Checking a button switches the tab and recolours the title bar, the right-hand button and the
 * home icon; tab 2 starts selected. The right-hand button acts on the current tab, and on tabs 3
 * and 5 it switches between two views of the course tab. The tab class list is saved with the
 * instance state. Back must be pressed twice within two seconds to leave for the home screen.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvolor.course.AppService;
import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.fragment.TabCourseFragment;
import com.dalvolor.course.fragment.TabCourseListFragment;
import com.dalvolor.course.fragment.TabQAndAFragment;
import com.dalvolor.course.fragment.TabResearchFragment;
import com.dalvolor.course.fragment.TabResourceFragment;
import com.dalvolor.course.fragment.TabTeacherCenterFragment;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序主页面
 */
public class MainMenuActivity extends BaseActivity {

	private FragmentTabHost mTabHost;
	private Button menu_right_btn,menu_right_btn_text;
	private RadioGroup mTabRg;
	private LinearLayout app_top;
	private TextView menu_title;
	private ImageView btn_home;
	/**
	 * Loaded in onCreate before initView, because the click handlers play it.
	 */
	private Animation btnClickAnim;
	private DoDoApplication	application;
	// 判断是否退出应用
	private static Boolean isExit = false;
	/**
	 * Background timer that runs the reset task for the double-back exit.
	 */
	Timer						tExit		= new Timer();
	TimerTask					task		= new TimerTask() {

												@Override
												public void run() {
													isExit = false;
												}
											};
	/**
	 * The index in this array is the tab index, and each tab's tag and indicator are that index as
	 * a string. The order must match the indices used in menuRightBtnClick and the radio listener.
	 */
	private Class[] fragments = { TabResourceFragment.class,
			TabResearchFragment.class, TabTeacherCenterFragment.class ,TabCourseFragment.class,TabQAndAFragment.class,TabCourseListFragment.class};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainmenu_tab);
		application = (DoDoApplication) getApplication();
		if (savedInstanceState != null) {
			try{
				// Restores the tab list saved in onSaveInstanceState; if the cast throws, the
				// default classes are written in instead.
				fragments = (Class[]) savedInstanceState.getSerializable("fragments");
			}catch(Exception e ){
				if(fragments==null){
					fragments = new Class[5];
				}
				fragments[0] = TabResourceFragment.class;
				fragments[1] = TabResearchFragment.class;
				fragments[2] = TabTeacherCenterFragment.class;
				fragments[3] = TabCourseFragment.class;
				fragments[4] = TabQAndAFragment.class;
				fragments[5] = TabCourseListFragment.class;
			}
		}
		btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.imageview_click);
		initView();
		//检查程序更新
		AppService.checkAppVersion(this,application);
	}

	/**
	 *  按钮事件处理
	 */
	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.menu_right_btn) {
			menuRightBtnClick();
		}else if(v.getId() == R.id.menu_right_btn_text){
			//跳转到提问页面
			if(application.isLogin()){
				AppTools.toIntent(this,AddQuestionActivity.class);
			}else{
				ToastUtil.show(this,R.string.user_login);
			}
		}
	}

	/**
	 * 右上角按钮点击事件，不同Fragment显示不同Menu
	 */
	public void menuRightBtnClick(){
		// Index 4 has no case, so the button does nothing there; on that tab the radio listener
		// hides it and shows menu_right_btn_text instead.
		int tabIndex = mTabHost.getCurrentTab();
		switch (tabIndex) {
		case 0:
			if(application.isLogin()){
				//跳转到我的资源
				AppTools.toIntent(this, MyResourceActivity.class);
			}else{
				ToastUtil.show(this,R.string.user_login);
			}
			break;
		case 1:
			if(application.isLogin()){
				//跳转到我的课题
				AppTools.toIntent(this, MyResearchActivity.class);
			}else{
				ToastUtil.show(this,R.string.user_login);
			}
			break;
		case 2:
			//跳转到系统设置
			AppTools.toIntent(this, UserCenterActivity.class,102);
			break;
		case 3:
			//切换视图模式
			if(application.isLogin()){
				menu_right_btn.setBackgroundResource(R.drawable.icons_veiw_thumbnail);
				// Tab 5 has no radio button, so tab_rb_4 stays checked while the list view is
				// shown.
				mTabHost.setCurrentTab(5);
			}else{
				ToastUtil.show(this,R.string.user_login);
			}
			break;
		case 5:
			//切换视图模式
			if(application.isLogin()){
				menu_right_btn.setBackgroundResource(R.drawable.list);
				mTabHost.setCurrentTab(3);
			}else{
				ToastUtil.show(this,R.string.user_login);
			}
			break;
		}
	}
	
	public void initView(){
		//初始化控件
		app_top = (LinearLayout)findViewById(R.id.app_top);
		menu_right_btn = (Button) findViewById(R.id.menu_right_btn);
		menu_right_btn_text = (Button) findViewById(R.id.menu_right_btn_text);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		menu_title = (TextView)findViewById(R.id.menu_title);
		btn_home = (ImageView)findViewById(R.id.btn_home);
		
		// setup must run before addTab; the tab fragments are placed in R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// With six classes, this adds tabs "0" through "5".
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i));
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		//点击首页按钮
		btn_home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((RadioButton)findViewById(R.id.tab_rb_3)).setChecked(true);
			}
		});
		//底部菜单点击事件处理
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The title colour is reset on each change; only the logged-out teacher tab
				// overrides it.
				menu_title.setTextColor(getResources().getColor(R.color.white));
				if (checkedId == R.id.tab_rb_1) {
					mTabHost.setCurrentTab(0);
					menu_right_btn.setBackgroundResource(R.drawable.more);
					app_top.setBackgroundResource(R.color.resource_tab_title);
					btn_home.setBackgroundResource(R.drawable.tabbar_home);
				} else if (checkedId == R.id.tab_rb_2) {
					mTabHost.setCurrentTab(1);
					app_top.setBackgroundResource(R.color.research_tab_title);
					menu_right_btn.setBackgroundResource(R.drawable.more);
					btn_home.setBackgroundResource(R.drawable.tabbar_home);
				} else if (checkedId == R.id.tab_rb_3) {
					mTabHost.setCurrentTab(2);
					menu_right_btn.setBackgroundResource(R.drawable.setting);
					app_top.setBackgroundResource(R.color.teacher_tab_title);
					// When logged out, tab 2 shows a white bar, a grey settings icon and a
					// coloured title.
					btn_home.setBackgroundResource(R.drawable.tabbar_home_checked);
					if(!application.isLogin()){
						app_top.setBackgroundResource(R.color.white);
						menu_right_btn.setBackgroundResource(R.drawable.setting_g);
						menu_title.setTextColor(getResources().getColor(R.color.teacher_title_color));
					}
				} else if(checkedId == R.id.tab_rb_4) { 
					mTabHost.setCurrentTab(3);
					menu_right_btn.setBackgroundResource(R.drawable.list);
					app_top.setBackgroundResource(R.color.course_tab_title);
					btn_home.setBackgroundResource(R.drawable.tabbar_home);
				}else if(checkedId == R.id.tab_rb_5) { 
					mTabHost.setCurrentTab(4);
					app_top.setBackgroundResource(R.color.course_question_title);
					btn_home.setBackgroundResource(R.drawable.tabbar_home);
				}
				// The title comes from the radio child at the current tab's index, so the button
				// order in tab_rb_menu must match the tab order; tab 2 uses a fixed string
				// instead.
				RadioButton rb = (RadioButton) group.getChildAt(mTabHost.getCurrentTab());
				if(checkedId == R.id.tab_rb_3){
					menu_title.setText(getResources().getString(R.string.tab_teacher_center));
				}else{
					menu_title.setText(rb.getText());
				}
				// On the question tab, the text button for asking replaces the icon button.
				if(checkedId == R.id.tab_rb_5){
					menu_right_btn_text.setVisibility(View.VISIBLE);
					menu_right_btn.setVisibility(View.GONE);
					menu_right_btn_text.setText(R.string.question);
				}else{
					menu_right_btn.setVisibility(View.VISIBLE);
					menu_right_btn_text.setVisibility(View.GONE);
				}
			}
			
		});
		//默认中间tab
		((RadioButton)findViewById(R.id.tab_rb_3)).setChecked(true);
		// If tab_rb_3 was already checked, setChecked fires no change event, so these lines repeat
		// the listener's setup for tab 2.
		mTabHost.setCurrentTab(2);
		menu_title.setText(getResources().getString(R.string.tab_teacher_center));
		menu_right_btn.setBackgroundResource(R.drawable.setting);
		app_top.setBackgroundResource(R.color.teacher_tab_title);
		if(!application.isLogin()){
			app_top.setBackgroundResource(R.color.white);
			menu_right_btn.setBackgroundResource(R.drawable.setting_g);
			menu_title.setTextColor(getResources().getColor(R.color.teacher_title_color));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Class objects are serializable, so the array survives recreation.
		outState.putSerializable("fragments", fragments);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 返回按钮处理
	 */
	@Override
	public void onBackPressed() {
		// A first press shows the tip and schedules a reset in two seconds; a second press before
		// the reset leaves for the home screen.
		if (!isExit) {
			isExit = true;
			ToastUtil.show(this,R.string.home_tip);
			// A TimerTask cannot be scheduled twice, so each first press needs a new one.
			task = null;
			task = new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			};
			tExit.schedule(task, 2000);
		} else {
			AppTools.toHomeScreen(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The exit timer's thread ends with the screen; a pending reset is done now.
		tExit.cancel();
		isExit = false;
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Tests the result code, not the request code, against 102.
		if(resultCode==102){
			AppTools.toIntent(this, LoginActivity.class);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}
}
