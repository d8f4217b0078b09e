/*
 * Static helpers shared by the screens. They cover four jobs: building cache keys and recording
 * downloads through ACache, turning seconds timestamps into display dates, starting activities,
 * other apps or files, and reading device and package state. The date helpers chain:
 * TimeStamp2Date builds a yyyy-MM-dd HH:mm:ss string from seconds, and getDate parses that same
 * pattern into a relative label. The class has no fields.
 */
package com.dalvolor.course.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.ResourceModel;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共工具方法. Timestamps are Unix seconds as strings.
 */
public class AppTools {

	/**
	 * 缓存文件名: the url followed by every query parameter in the order added, so each page and
	 * each parameter value gets its own cache entry.
	 */
	public static String getCacheFileName(String url, RequestParams params) {
		StringBuilder sb = new StringBuilder(url);
		String sep = "?";
		// Values are appended without URL encoding, and with no parameters the url comes back
		// unchanged. For example, url list with page=2 then size=10 gives list?page=2&size=10.
		for (String[] p : params.getQueryStringParams()) {
			sb.append(sep).append(p[0]).append("=").append(p[1]);
			sep = "&";
		}
		return sb.toString();
	}

	/**
	 * 页面跳转
	 */
	public static void toIntent(Context context, Class<?> cls) {
		// Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not set
		// here, so callers pass an Activity.
		context.startActivity(new Intent(context, cls));
	}

	public static void toIntent(Context context, Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转, the result coming back to the activity's onActivityResult
	 */
	public static void toIntent(Activity activity, Class<?> cls, int requestCode) {
		// A negative requestCode starts the activity without delivering a result.
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void toIntent(Activity activity, Bundle bundle, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 时间戳转日期, yyyy-MM-dd HH:mm:ss
	 */
	public static String TimeStamp2Date(String timeStamp) {
		return TimeStamp2Date(timeStamp, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 时间戳按格式转日期; "" when the timestamp is not a number.
	 */
	public static String TimeStamp2Date(String timeStamp, String pattern) {
		try {
			// Seconds are multiplied by 1000 into milliseconds and formatted in the device's
			// default time zone. trim lets a padded string parse, and a null timeStamp also lands
			// in the catch.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timeStamp.trim()) * 1000));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 时间戳转日期, yyyy-MM-dd
	 */
	public static String TimeStamp2DateYMD(String timeStamp) {
		return TimeStamp2Date(timeStamp, "yyyy-MM-dd");
	}

	/**
	 * 时间戳转日期, yyyy-MM-dd HH:mm
	 */
	public static String TimeStamp2DateYMDHHMM(String timeStamp) {
		return TimeStamp2Date(timeStamp, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 显示时间: a "yyyy-MM-dd HH:mm:ss" date as 刚刚 / N分钟前 / N小时前 within a day, else
	 * yyyy-MM-dd HH:mm; input that does not parse is returned as it is.
	 */
	public static String getDate(String date) {
		if (date == null) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			// Minutes are cut down by integer division: 150 minutes gives 2小时前, 1439 gives 23小时前,
			// and 1440 falls through to the full date. A date in the future gives a negative
			// count, which is below 1 and shows 刚刚.
			long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * yyyy-MM-dd 日期按格式显示; input that does not parse is returned as it is.
	 */
	public static String formatDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * 去掉html标签后截取, len -1 = 不截取
	 */
	public static String splitAndFilterString(String str, int len) {
		// &amp; is replaced last so an escaped entity is unescaped only once: "a&amp;lt;b" becomes
		// "a&lt;b", not "a<b".
		String text = str.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
		// Any negative len skips the cut. The length counts UTF-16 chars, so len 3 on "abcdef"
		// keeps "abc".
		if (len >= 0 && text.length() > len) {
			text = text.substring(0, len);
		}
		return text;
	}

	/**
	 * 标签只能包含中文、字母和数字
	 */
	public static boolean checkLabel(String label) {
		// matches needs the whole string to fit, and + rejects the empty string. Spaces and
		// punctuation fail.
		return label.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
	}

	/**
	 * 读取res/raw文件内容, "" on failure
	 */
	public static String getFromRaw(Context context, int rawId) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// Decoding once, after all bytes are collected, keeps intact a multi-byte
				// character that spans two 1024-byte reads.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 页面名称 (for the page statistics)
	 */
	public static String getRunningActivityName(Activity activity) {
		return activity.getClass().getSimpleName();
	}

	/**
	 * 版本号, 0 when unknown
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 版本名称, "" when unknown
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * SD卡是否存在
	 */
	public static boolean existsSDCARD() {
		// A card mounted read-only reports a different state, so this returns false for it.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isInstallApk(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动已安装的应用
	 */
	public static void startApp(Context context, String packageName) {
		// This is null when the package is not installed or has no launcher activity, and then
		// nothing starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 当前是否为wifi连接
	 */
	public static boolean isWifiActive(Context context) {
		// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. With no active network
		// it returns null, and the result is false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 打开文件, with the app registered for its MIME type
	 */
	public static void openFile(File file, Context context) {
		String name = file.getName();
		// A name without a dot gives lastIndexOf -1, so the whole name becomes the extension.
		// "Notes.PDF" gives "pdf".
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
		// Throws ActivityNotFoundException when no installed app handles the type.
		context.startActivity(intent);
	}

	/**
	 * 回到桌面 (the app keeps running)
	 */
	public static void toHomeScreen(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * WebView显示html片段
	 */
	public static void webViewLoadHtml(String html, WebView webView, Context context) {
		// With a null base URL, relative links and images in the fragment have nothing to resolve
		// against.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * 记录本地资源: appends the resource to the list of local downloads.
	 */
	@SuppressWarnings("unchecked")
	public static void writeLocalResource(ACache cache, ResourceModel model) {
		// A missing, expired or unreadable entry reads as null, and the list starts over empty.
		ArrayList<ResourceModel> list = (ArrayList<ResourceModel>) cache.getAsObject(CacheFileName.LOCALRESOURCE);
		if (list == null) {
			list = new ArrayList<ResourceModel>();
		}
		// Nothing checks whether the resource is already present, so the same one can be listed
		// twice. The whole list is rewritten with no expiry.
		list.add(model);
		cache.put(CacheFileName.LOCALRESOURCE, list);
	}
}
