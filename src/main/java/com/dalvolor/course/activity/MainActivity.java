/*
 * Splash screen that reads the first-run flag and, for a returning user, restores the textbook,
 * semester, subject and user from the cache into the application. After two seconds it opens stage
 * selection on a first run, or the login screen otherwise, and finishes with a fade.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.os.Handler;

import com.dalvolor.course.R;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.PreferenceUtils;

/** 
 * 启动页面
 */
public class MainActivity extends BaseActivity {

	/**
	 * Replaced in initData by the stored flag; a missing flag also counts as a first run.
	 */
	private Boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
		
		// The delayed task runs on the main thread after onCreate returns, so isFirst already
		// holds the stored flag when it fires.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A splash already finished (a failed cache read sent it to the stages) opens nothing more.
				if (isFinishing()) {
					return;
				}
				if (isFirst) {
					AppTools.toIntent(MainActivity.this, SemesterActivity.class);
				} else {
					AppTools.toIntent(MainActivity.this, LoginActivity.class);
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 2000);
	}

	public void initView() {
	}

	public void initData(Bundle savedInstanceState) {
		isFirst = PreferenceUtils.getPrefBoolean(this, "isFirst", true);
		if (!isFirst) {
			try{
			// A failed read or cast of any cached item skips the remaining items and sends the
			// user to stage selection.
			application.setTextbook((SemesterModel) mCache.getAsObject(CacheFileName.TEXTBOOK));
			application.setSemester((SemesterModel) mCache.getAsObject(CacheFileName.SEMESTER));
			application.setSubject((SemesterModel) mCache.getAsObject(CacheFileName.SUBJECT));
			application.setUser((UserInfoModel) mCache.getAsObject(CacheFileName.USER));
			}catch(Exception e){
				AppTools.toIntent(this, SemesterActivity.class);
				finish();
			}
		}
	}
}
