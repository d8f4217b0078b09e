/*
 * Stand-in for xUtils 2's ResponseInfo (xUtils is not served by Maven Central): carries the
 * result of a request (the body as a String, or the downloaded File) in the public field the
 * app reads.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result; xUtils also keeps the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
