/*
 * Serves as the app-wide holder of session state and as a helper for POST requests. On creation it
 * builds storage paths and cache keys from the config string resource, reads subject and app-class
 * settings from raw JSON resources, sets up a shared image loader, and loads the cached user and
 * three SemesterModel objects from ACache. When one of those fields is still null, its getter
 * reads it again from the same cache. So the keys set by initConfig must exist before any lookup.
 * getDataList and doPost parse each reply into BaseModel and pass it to the caller's callback only
 * when its type is "success"; on any other type they show a toast and call onFailure.
 */
package com.dalvolor.course;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.dalvolor.course.config.BaseConfig;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.AppSubjectModel;
import com.dalvolor.course.model.BaseModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.FileUtil;
import com.dalvolor.course.util.PreferenceUtils;
import com.dalvolor.course.util.ProgressDialogUtil;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.vov.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DoDoApplication extends Application {
	private static final String TAG = DoDoApplication.class.getSimpleName();
	/**
	 * Holds the most recently parsed reply; every response from either request helper replaces it.
	 */
	private BaseModel baseModel;

	/**
	 * Created and configured in onCreate; null before that.
	 */
	public BitmapUtils bitmapUtils;
	private UserInfoModel user;
	private SemesterModel textbook, semester, subject;
	/**
	 * Plain fields with no loading logic; each reads 0 until its setter runs.
	 */
	private int week, year, currWeek, currYear, cw;
	private int screenHeight;
	public String tags;

	/**
	 * @return the screenHeight
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * @param screenHeight
	 *            the screenHeight to set
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * When the field is null, reads the user again from ACache under CacheFileName.USER. Any read
	 * or cast exception is swallowed, so the result can still be null. setUser changes only the
	 * in-memory field, not the cache.
	 */
	public UserInfoModel getUserInfo() {
		if (user == null) {
			try {
				ACache mCache = ACache.get(this);
				user = (UserInfoModel) mCache.getAsObject(CacheFileName.USER);
			} catch (Exception e) {
			}
		}
		return user;
	}

	public void setUser(UserInfoModel user) {
		this.user = user;
	}

	/**
	 * Same lazy cache fallback as getUserInfo, under CacheFileName.TEXTBOOK; the setter does not
	 * write the cache.
	 */
	public SemesterModel getTextbook() {
		if (textbook == null) {
			try {
				ACache mCache = ACache.get(this);
				textbook = (SemesterModel) mCache
						.getAsObject(CacheFileName.TEXTBOOK);
			} catch (Exception e) {
			}
		}
		return textbook;
	}

	public void setTextbook(SemesterModel textbook) {
		this.textbook = textbook;
	}

	/**
	 * Lazy cache fallback under CacheFileName.SEMESTER; exceptions leave the field null.
	 */
	public SemesterModel getSemester() {
		if (semester == null) {
			try {
				ACache mCache = ACache.get(this);
				semester = (SemesterModel) mCache
						.getAsObject(CacheFileName.SEMESTER);
			} catch (Exception e) {
			}
		}
		return semester;
	}

	public void setSemester(SemesterModel semester) {
		this.semester = semester;
	}

	/**
	 * Lazy cache fallback under CacheFileName.SUBJECT; exceptions leave the field null.
	 */
	public SemesterModel getSubject() {
		if (subject == null) {
			try {
				ACache mCache = ACache.get(this);
				subject = (SemesterModel) mCache
						.getAsObject(CacheFileName.SUBJECT);
			} catch (Exception e) {
			}
		}
		return subject;
	}

	public void setSubject(SemesterModel subject) {
		this.subject = subject;
	}

	public int getCurrWeek() {
		return currWeek;
	}

	public void setCurrWeek(int currWeek) {
		this.currWeek = currWeek;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getCurrYear() {
		return currYear;
	}

	public void setCurrYear(int currYear) {
		this.currYear = currYear;
	}

	public int getCw() {
		return cw;
	}

	public void setCw(int cw) {
		this.cw = cw;
	}

	/**
	 * 是否已登录，根据user_id和角色判断
	 */
	public boolean isLogin() {
		// Returns true only when a user exists, its user_id is non-null and its role code equals
		// the string "2". While the field is null, each of the repeated getUserInfo calls hits the
		// cache again.
		if (getUserInfo() != null) {
			if (getUserInfo().getUser_id() != null
					&& "2".equals(getUserInfo().getRole_code())) {
				return true;
			}
		}
		return false;
	}

	@Override
	@TargetApi(9)
	public void onCreate() {
		super.onCreate();
		// Must run first: it sets the CacheFileName keys and paths that the folder creation, the
		// image cache and the cache reads below depend on.
		initConfig();
		// Folders are created only when external storage is present; otherwise the image cache
		// path may not exist.
		if (AppTools.existsSDCARD()) {
			FileUtil.createFolder(BaseConfig.PATH);
			FileUtil.createFolder(CacheFileName.APP_CACHE_FILEPATH);
			FileUtil.createFolder("/sdcard/download/");
		}
		bitmapUtils = new BitmapUtils(this,
				CacheFileName.APP_CACHE_FILEPATH, 500, 50000);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_empty);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_empty);
		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving memory for
		// decoded images but dropping transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// Each cached object is read in its own try, so one missing or unreadable entry does not
		// stop the others from loading.
		ACache mCache = ACache.get(this);
		try {
			this.user = (UserInfoModel) mCache.getAsObject(CacheFileName.USER);
		} catch (Exception e) {
		}
		try {
			this.textbook = (SemesterModel) mCache
					.getAsObject(CacheFileName.TEXTBOOK);
		} catch (Exception e) {
		}
		try {
			this.semester = (SemesterModel) mCache
					.getAsObject(CacheFileName.SEMESTER);
		} catch (Exception e) {
		}
		try {
			this.subject = (SemesterModel) mCache
					.getAsObject(CacheFileName.SUBJECT);
		} catch (Exception e) {
		}
	}

	/**
	 * app信息初始化
	 */
	private void initConfig() {
		// Every path and cache key is built from this string, so builds with different config
		// values keep separate storage; for example, config "x" yields the user key "x_user".
		String config = getString(R.string.config);
		BaseConfig.PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/com.dalvolor.course." + config + ".teacher/cache/";
		// 版本xml
		BaseConfig.AppXmlUrl = "http://mobile.course-app.example/app/android/jiaocai/"
				+ config + "/teacher/version.xml";

		// 图片缓存
		CacheFileName.APP_CACHE_FILEPATH = "/sdcard/com.dalvolor.course."
				+ config + ".teacher/cache/";
		CacheFileName.USER = config + "_user";
		CacheFileName.SEMESTER = config + "_semester";
		CacheFileName.SEMESTER_LIST = config + "_semester_list";
		CacheFileName.SUBJECT = config + "_subject";
		CacheFileName.TEXTBOOK = config + "_textbook";
		CacheFileName.TEXTBOOK_List = config + "_textbook_list";
		CacheFileName.LOCALRESOURCE = config + "_localresource";
		CacheFileName.MyAppList = config + "_myapplist";

		// 学科配置
		String appsubjectmodel = AppTools.getFromRaw(getApplicationContext(),
				R.raw.appsubjectmodel);
		// A missing or empty raw file only logs, and AppSubjectModel keeps whatever values it had.
		// optString returns "" for absent keys, so a partial JSON object still sets every field.
		if (TextUtils.isEmpty(appsubjectmodel)) {
			Log.e(TAG, "cannot find config file");
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(appsubjectmodel);
				AppSubjectModel.setCode(jsonObject.optString("code"));
				AppSubjectModel.setName(jsonObject.optString("name"));
				AppSubjectModel.setModel_key(jsonObject.optString("model_key"));
				AppSubjectModel.setSuggest_id(jsonObject
						.optString("suggest_id"));
				AppSubjectModel.setSuggest_site_id(jsonObject
						.optString("suggest_site_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// APP标识
		String appclass = AppTools.getFromRaw(getApplicationContext(),
				R.raw.appclass);
		if (TextUtils.isEmpty(appclass)) {
			Log.e(TAG, "cannot find config file");
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(appclass);
				// Set to "" when the JSON has no "main" key; a parse error only prints the stack
				// trace and leaves the field unchanged.
				AppClass.sMainClass = jsonObject.optString("main");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断当前网络状态
	 * 
	 * @param context
	 * 
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when there is no active network. isConnectedOrConnecting also counts a
		// connection that is still being set up as available.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return (info != null && info.isConnectedOrConnecting());
	}

	/**
	 * 接口调用
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param callBack
	 * @param showLoading
	 */
	public void getDataList(final Context context, String url,
			RequestParams params, final RequestCallBack callBack,
			final boolean showLoading) {
		// When offline, only a toast is shown and the callback is never called, so callers must
		// not wait on it.
		if (!DoDoApplication.isNetworkAvailable(context)) {
			ToastUtil.show(context, R.string.network_connection_fail);
		} else {
			HttpUtils http = new HttpUtils();
			// A new dialog is created for each request, but it is shown and hidden only when
			// showLoading is true.
			final ProgressDialogUtil dialog = new ProgressDialogUtil(context);

			http.send(HttpRequest.HttpMethod.POST, url, params,

			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (showLoading) {
						dialog.startProgressDialog();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (showLoading) {
						dialog.stopProgressDialog();
					}
					// A null body, or one of length 0 or 1 (for example "1"), ends here silently:
					// no toast and no callback.
					if (responseInfo.result != null) {
						int length = responseInfo.result.length();
						try {
							if (length > 1) {
								baseModel = new BaseModel()
										.json2Ojbect(responseInfo.result
												.toString());
								// An unparseable reply gives a format-error toast without calling
								// the callback.
								if (baseModel == null) {
									ToastUtil.show(context,
											R.string.data_format_error);
								} else {
									// On success the caller gets the raw responseInfo and must
									// parse the string itself. The inner try keeps an exception
									// thrown by the caller from reaching the outer catch, which
									// would otherwise report a second, failed result.
									if (baseModel.getType() != null
											&& baseModel.getType().equals(
													"success")) {
										try {
											if (callBack != null) {
												callBack.onSuccess(responseInfo);
											}
										} catch (Exception e) {
										}
									} else {
										// A non-zero errcode shows the server-specific message,
										// while zero falls back to the generic format error.
										// Either way onFailure then receives the server's message.
										if (baseModel.getErrcode() != 0) {
											showHttpErrorMsg(baseModel
													.getErrcode());
										} else {
											ToastUtil.show(context,
													R.string.data_format_error);
										}
										try {
											if (callBack != null) {
												callBack.onFailure(
														new HttpException(),
														baseModel.getMessage());
											}
										} catch (Exception e) {
										}
									}

								}
							}
						} catch (Exception e) {
							// Parse exceptions end here. A null callBack throws inside the inner
							// try and is absorbed there.
							ToastUtil.show(context, R.string.get_data_fail);
							try {
								callBack.onFailure(new HttpException(),
										e.getMessage());
							} catch (Exception e1) {
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (showLoading) {
						dialog.stopProgressDialog();
					}
					// Transport failures always toast before passing the original error and
					// message on.
					ToastUtil.show(context, R.string.get_data_fail);
					try {
						if (callBack != null) {
							callBack.onFailure(error, msg);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 接口调用
	 * 
	 * @param activity
	 * @param url
	 * @param params
	 * @param reslutCode
	 * @param isFinish
	 * @param callBack
	 */
	public void doPost(final Activity activity, String url,
			RequestParams params, final int reslutCode, final boolean isFinish,
			final RequestCallBack callBack) {
		// Checks connectivity through the application context, while toasts and the dialog use the
		// activity.
		if (!DoDoApplication.isNetworkAvailable(this)) {
			ToastUtil.show(activity, R.string.network_connection_fail);
		} else {
			HttpUtils http = new HttpUtils();
			// Unlike getDataList, the dialog here is always shown and dismissed.
			final ProgressDialogUtil dialog = new ProgressDialogUtil(activity);

			http.send(HttpRequest.HttpMethod.POST, url, params,

			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					dialog.startProgressDialog();

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.stopProgressDialog();
					if (responseInfo.result != null) {
						int length = responseInfo.result.length();
						try {
							if (length > 1) {
								baseModel = new BaseModel()
										.json2Ojbect(responseInfo.result
												.toString());
								if (baseModel == null) {
									ToastUtil.show(activity,
											R.string.data_format_error);
								} else {
									if (baseModel.getType() != null
											&& baseModel.getType().equals(
													"success")) {
										if (callBack != null) {
											try {
												callBack.onSuccess(responseInfo);
											} catch (Exception e) {
											}
										}
										// Runs after the caller's success callback, so the
										// callback sees the activity before setResult and finish.
										// A resultCode of 0 or less leaves the result untouched.
										if (reslutCode > 0) {
											activity.setResult(reslutCode);
										}
										if (isFinish)
											activity.finish();
									} else {
										if (baseModel.getErrcode() != 0) {
											showHttpErrorMsg(baseModel
													.getErrcode());
										} else {
											ToastUtil.show(activity,
													R.string.data_format_error);
										}
										// callBack is not null-checked here; a null callback
										// throws and is caught by the surrounding catch.
										try {
											callBack.onFailure(
													(new HttpException()),
													baseModel.getMessage());
										} catch (Exception e) {
										}
									}

								}
							}
						} catch (Exception e) {
							// Uses the operation-failure message rather than the get-data message
							// used by getDataList.
							ToastUtil.show(activity, R.string.op_data_fail);
							try {
								callBack.onFailure(new HttpException(),
										e.getMessage());
							} catch (Exception e1) {
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.stopProgressDialog();
					ToastUtil.show(activity, R.string.op_data_fail);
					try {
						if (callBack != null) {
							callBack.onFailure(error, msg);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 显示接口错误状态码
	 * 
	 * @param error_code
	 */
	public void showHttpErrorMsg(int error_code) {
		// Maps the server errcode to a fixed toast shown with the application context; any code
		// not listed shows nothing.
		switch (error_code) {
		case 100:
			ToastUtil.show(this, "令牌为空");
			break;
		case 200:
			ToastUtil.show(this, "验证 app_key 无效");
			break;
		case 300:
			ToastUtil.show(this, "验证 app_key 过期");
			break;
		case 400:
			ToastUtil.show(this, "请求的类名与方法名不能为空");
			break;
		case 500:
			ToastUtil.show(this, "请求的类名不存在");
			break;
		case 600:
			ToastUtil.show(this, "请求的参数错误");
			break;
		case 800:
			ToastUtil.show(this, "请求的方法不存在");
			break;
		case 10000:
			ToastUtil.show(this, "服务器未知的异常错误");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取最后更新时间
	 */
	public String getLastUpdated(String appName) {
		// Reads the preference keyed by appName. A non-empty value is formatted through
		// AppTools.getDate after a fixed prefix; an empty or missing value returns the
		// first-update text.
		String lastTime = PreferenceUtils.getPrefString(this, appName, "");
		if (lastTime != null && !lastTime.equals("")) {
			return "上次更新:" + AppTools.getDate(lastTime);
		}
		return "首次更新";
	}

	/**
	 * 设置最后更新时间
	 */
	public void setLastUpdated(String appName, String lastTime) {
		// A null or empty lastTime is replaced with the current local time in the "yyyy-MM-dd
		// HH:mm:ss" pattern, so a stored value is always written.
		if (lastTime == null || "".equals(lastTime)) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			lastTime = formatter.format(new Date(System.currentTimeMillis()));
		}
		PreferenceUtils.setPrefString(this, appName, lastTime);
	}
}
