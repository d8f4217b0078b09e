/*
 * Shows the installed app's version name on an about screen, filled in from
 * AppTools.getVersionName; tapping the back button plays btnClickAnim and closes the screen.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.course.R;
import com.dalvolor.course.util.AppTools;

/**
 * 版本号：关于<br/>
 */
public class AboutActivity extends BaseActivity {

	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// initView must run before initData, because initData writes to tv_version, which stays
		// null until initView looks it up.
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		v.startAnimation(btnClickAnim);
		if (v.getId() == R.id.back_img_btn) {
			finish();
		}
	}

	/** 初始化视图 */
	public void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	/** 初始化数据 */
	public void initData(Bundle savedInstanceState) {
		// 显示当前版本号
		tv_version.setText(AppTools.getVersionName(this));
	}
}
