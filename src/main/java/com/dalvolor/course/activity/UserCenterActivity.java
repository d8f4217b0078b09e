/*
 * Shows the signed-in user's avatar, name, school and level, plus the current school stage and
 * textbook edition. Taps are routed to the pickers, feedback, the about page, the community app or
 * sign-out. The stage and edition pickers open with request codes 1 and 2. onActivityResult
 * reloads labels from the application by result code: 1 refreshes both stage and edition, and 2
 * refreshes only the edition. The exit button clears the cached user and the application's user,
 * then returns 102.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvolor.course.AppService;
import com.dalvolor.course.R;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.view.CircleImageView;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {
	private TextView btn_exit, tv_xd, tv_user_name, tv_user, tv_bb, tv_yj,
			tv_gy;
	private CircleImageView user_icon;// 用户头像
	private TextView btn_user_level;// 等级
	private SemesterModel semester;// 学段
	private SemesterModel textbook;// 教材版别
	private LinearLayout ly_dalvolor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		mCache = ACache.get(this);
		initView();
		initData(savedInstanceState);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_img_btn)
			finish();
	}

	public void initView() {
		btn_exit = (TextView) findViewById(R.id.btn_exit);
		tv_xd = (TextView) findViewById(R.id.tv_xd);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_bb = (TextView) findViewById(R.id.tv_bb);
		tv_yj = (TextView) findViewById(R.id.tv_yj);
		tv_gy = (TextView) findViewById(R.id.tv_gy);
		btn_user_level = (TextView) findViewById(R.id.btn_user_level);
		ly_dalvolor = (LinearLayout) findViewById(R.id.ly_dalvolor);
		user_icon = (CircleImageView) findViewById(R.id.user_icon);

		tv_xd.setOnClickListener(onItemClick);
		tv_bb.setOnClickListener(onItemClick);
		tv_yj.setOnClickListener(onItemClick);
		tv_gy.setOnClickListener(onItemClick);
		ly_dalvolor.setOnClickListener(onItemClick);
		btn_exit.setOnClickListener(onItemClick);
	}

	public void initData(Bundle savedInstanceState) {
		textbook = application.getTextbook();
		semester = application.getSemester();
		// Profile fields are filled only when user info exists; otherwise the layout's defaults
		// remain.
		if (application.getUserInfo() != null) {
			application.bitmapUtils.display(user_icon, application.getUserInfo()
					.getUser_avatar_64());
			tv_user_name.setText(application.getUserInfo().getUser_realname());
			tv_user.setText(application.getUserInfo().getSchool_name());
			btn_user_level.setText(String.format(getString(R.string.level),
					application.getUserInfo().getUser_level()));
		}
		if (textbook != null)
			tv_bb.setText(textbook.getName());
		if (semester != null)
			tv_xd.setText(semester.getName());
		// When not logged in, the exit button is relabelled as login but keeps its handler, so a
		// tap still clears the user and returns 102.
		if (!application.isLogin()) {
			user_icon.setImageResource(R.drawable.dalvolor_no_icon);
			btn_user_level.setVisibility(View.GONE);
			tv_user_name.setVisibility(View.GONE);
			btn_exit.setText(R.string.login);
			tv_user.setText(R.string.user_login);
		}
	}

	/**
	 * One listener is shared by all clickable rows and dispatches on view id.
	 */
	View.OnClickListener onItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_xd) {
				AppTools.toIntent(UserCenterActivity.this,
						SemesterDialogActivity.class, 1);
			} else if (v.getId() == R.id.tv_bb) {
				AppTools.toIntent(UserCenterActivity.this,
						TextBookDialogActivity.class, 2);
			} else if (v.getId() == R.id.ly_dalvolor) {// 社区应用
				// If the community app is installed, it is launched by package name; otherwise its
				// installer is downloaded through AppService.
				if (AppTools.isInstallApk(UserCenterActivity.this,
						"com.dalvolor.community"))
					AppTools.startApp(UserCenterActivity.this,
							"com.dalvolor.community");
				else
					new AppService(application, UserCenterActivity.this)
							.DownLoadResource(
									1,
									"http://mobile.example/app/android/Community_Android.apk",
									"学习社区");
			} else if (v.getId() == R.id.tv_yj) {
				AppTools.toIntent(UserCenterActivity.this,
						OpinionActivity.class);
			} else if (v.getId() == R.id.tv_gy) {
				AppTools.toIntent(UserCenterActivity.this, AboutActivity.class);
			} else if (v.getId() == R.id.btn_exit) {
				// The cached user is removed and the application's user is cleared before result
				// 102 lets the caller react to the sign-out.
				mCache.remove(CacheFileName.USER);
				application.setUser(null);
				setResult(102);
				finish();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked here; the request code is not used.
		if (resultCode == 1) {
			semester = application.getSemester();
			tv_xd.setText(semester.getName());
			textbook = application.getTextbook();
			tv_bb.setText(textbook.getName());
		}
		if (resultCode == 2) {
			textbook = application.getTextbook();
			tv_bb.setText(textbook.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
