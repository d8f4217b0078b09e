/*
 * Stand-in for xUtils 2's HttpException (xUtils is not served by Maven Central): the failure
 * handed to RequestCallBack.onFailure; the app also creates it itself with no message.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no status code, unlike xUtils' getExceptionCode().
	 */
	public HttpException() {
		super();
	}

	public HttpException(String message) {
		super(message);
	}
}
