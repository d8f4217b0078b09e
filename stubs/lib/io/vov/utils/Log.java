/*
 * Stand-in for Vitamio's io.vov.utils.Log (Vitamio is not served): hands on to
 * android.util.Log.
 */
package io.vov.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
