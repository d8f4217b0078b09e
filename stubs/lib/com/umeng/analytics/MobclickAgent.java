/*
 * Plain stand-in for Umeng analytics' MobclickAgent (the served jar needs an SDK that is not
 * served, and analytics are not rebuilt): nothing is collected or sent; each call is only
 * logged at debug level.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}
