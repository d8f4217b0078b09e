/*
 * Stand-in for xUtils 2's RequestCallBack (xUtils is not served by Maven Central): HttpUtils
 * calls these on the main thread; onStart and onLoading do nothing unless overridden.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	// Before the request is made; nothing by default.
	public void onStart() {
	}

	// While a download is written; nothing by default.
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * Has no onCancelled, unlike xUtils.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
