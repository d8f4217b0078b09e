/*
 * Wraps the app's default SharedPreferences in static getters and setters for booleans and
 * strings. Each call looks the preferences up again from the given context, and the getters return
 * the default when the key is absent.
 */
package com.dalvolor.course.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences读写
 */
public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread; its success flag is not passed back
		// to the caller.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
