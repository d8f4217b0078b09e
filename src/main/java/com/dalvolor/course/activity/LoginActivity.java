/*
 * Login screen that skips straight to the main screen when a cached user with role code "2"
 * exists, returns to stage selection when no semester or textbook is chosen, and otherwise shows a
 * login form. Clicks go through onItemClick. A valid form posts the name and password, and
 * callBack parses the reply. On success it stores the user in the application and in mCache under
 * CacheFileName.USER, then opens the main class. initView must run before initData, because
 * initData fills the views that initView looks up.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolor.course.AppClass;
import com.dalvolor.course.R;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.LoginModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.PreferenceUtils;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {

	private Button btn_login, btn_view;
	private EditText et_username, et_userpwd;
	private TextView tv_rechoolse, tv_xd, tv_bb, tv_reg;
	/**
	 * Parsed reply of the last login request, replaced on every successful response.
	 */
	private LoginModel loginModel;
	/**
	 * User read from the cache in initData; stays null when nothing is cached or the read throws.
	 */
	private UserInfoModel userInfo;

	/**
	 * 按钮点击事件
	 */
	OnClickListener onItemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(btnClickAnim);
			if (v.getId() == R.id.tv_rechoolse) {
				// 重新选择学段
				AppTools.toIntent(LoginActivity.this, SemesterActivity.class);
				finish();
			} else if (v.getId() == R.id.btn_view) {
				// 查看资源
				AppTools.toIntent(LoginActivity.this, AppClass.getMainClass());
				finish();
			} else if (v.getId() == R.id.btn_login) {
				// 登陆
				String ursename = et_username.getText().toString();
				String userpwd = et_userpwd.getText().toString();
				// Only an empty field is rejected, so a name made only of spaces still goes to the
				// server.
				if ("".equals(ursename)) {
					ToastUtil.show(LoginActivity.this,R.string.login_username_null);
				} else if ("".equals(userpwd)) {
					ToastUtil.show(LoginActivity.this,R.string.login_pwd_null);
				} else {
					login(ursename, userpwd);
				}
			}
		}
	};

	RequestCallBack callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The null checks below send any reply without a data part to the data-format message.
			loginModel = new LoginModel().json2Ojbect(responseInfo.result.toString());
			if(loginModel!=null && loginModel.getData()!=null) {
				// Error code "0" means success and "1" a wrong name or password; any other code
				// shows the general failure message. getErrcode() must not be null here, or equals
				// throws.
				if (loginModel.getData().getErrcode().equals("0")) {
					//登陆成功
					UserInfoModel user = loginModel.getData().getUser_info();
					// A success reply still fails unless it carries a user id and role code "2".
					// Users with any other role see the same message as for a wrong password.
					if (user!=null && user.getUser_id() !=null && user.getRole_code()!=null && user.getRole_code().equals("2")) {// 登陆
						application.setUser(user);
						// Caching the user lets initData here and MainActivity restore the session
						// on the next start.
						mCache.put(CacheFileName.USER, user);
						AppTools.toIntent(LoginActivity.this, AppClass.getMainClass());
						finish();
					} else {
						ToastUtil.show(LoginActivity.this, R.string.login_error);
					}
				} else if(loginModel.getData().getErrcode().equals("1")){
					//用户名或密码错误
					ToastUtil.show(LoginActivity.this,R.string.login_error);
				}else{
					ToastUtil.show(LoginActivity.this,R.string.login_fail);
				}
			}else{
				ToastUtil.show(LoginActivity.this,R.string.data_format_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		// mCache must be set before initData, which reads the cached user from it.
		mCache = ACache.get(this);
		initView();
		// Any exception from initData, such as a failed cast of cached data, sends the user to
		// stage selection.
		try{
			initData(savedInstanceState);
		}catch(Exception e){
			AppTools.toIntent(this, SemesterActivity.class);
			finish();
		}
	}

	/**
	 * 登陆请求
	 * 
	 * @param username
	 *            用户名
	 * @param userpwd
	 *            用户密码
	 */
	public void login(String username, String userpwd) {

		// The user name goes in the query string and the password in the request body; the reply
		// is handled by callBack.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_name", username);
		params.addBodyParameter("pwd", userpwd);
		application.doPost(this,
				"http://api.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Sign/m/login",
				params, 0, false, callBack);
	}

	public void initView() {
		btn_view = (Button) findViewById(R.id.btn_view);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_rechoolse = (TextView) findViewById(R.id.tv_rechoolse);
		tv_xd = (TextView) findViewById(R.id.tv_xd);
		tv_bb = (TextView) findViewById(R.id.tv_bb);
		tv_reg = (TextView)findViewById(R.id.tv_reg);
		et_username = (EditText) findViewById(R.id.et_username);
		et_userpwd = (EditText) findViewById(R.id.et_userpwd);
		// Puts the cursor after any prefilled name and keeps it hidden until the field is tapped.
		et_username.setSelection(et_username.getText().toString().length());
		et_username.setCursorVisible(false);

		btn_login.setOnClickListener(onItemClick);
		btn_view.setOnClickListener(onItemClick);
		tv_rechoolse.setOnClickListener(onItemClick);
		et_username.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				et_username.setCursorVisible(true);
			}
		});
		tv_reg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				v.startAnimation(btnClickAnim);
				AppTools.toIntent(LoginActivity.this, RegisterActivity.class);
			}
		});
	}

	public void initData(Bundle savedInstanceState) {
		// Clears the first-run flag that MainActivity reads on the next launch; it is set back to
		// true below when setup is incomplete.
		PreferenceUtils.setPrefBoolean(this, "isFirst", false);
		try{
			userInfo = (UserInfoModel) mCache.getAsObject(CacheFileName.USER);
		}catch(Exception e){}
		// Only a cached user with a non-empty id and role code "2" skips the form.
		if(userInfo!=null && userInfo.getUser_id()!=null && !userInfo.getUser_id().equals("") && "2".equals(userInfo.getRole_code())){
			application.setUser(userInfo);
			AppTools.toIntent(LoginActivity.this, AppClass.getMainClass());
			finish();
		}
		// A missing or empty semester or textbook counts as incomplete setup.
		if ((application.getSemester() == null || "".equals(application.getSemester())
		|| application.getTextbook() == null || "".equals(application.getTextbook()))) {
			PreferenceUtils.setPrefBoolean(this, "isFirst", true);
			AppTools.toIntent(this, SemesterActivity.class);
			finish();
		} 
		if (application.getSemester() != null) {
			tv_xd.setText(String.format(getString(R.string.semester),application.getSemester().getName()));
		}
		if (application.getTextbook() != null) {
			tv_bb.setText(String.format(getString(R.string.textbook), application.getTextbook().getName()));
		}
		// A cached user who was not let through still prefills the name and password fields.
		if (userInfo!=null) {
			et_username.setText(userInfo.getUser_name());
			et_username.setSelection(et_username.getText().toString().length());
			et_userpwd.setText(userInfo.getUser_pwd());
			application.setUser(userInfo);
		}
	}
}
