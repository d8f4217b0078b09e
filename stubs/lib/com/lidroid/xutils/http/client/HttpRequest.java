/*
 * Stand-in for xUtils 2's HttpRequest (xUtils is not served by Maven Central): only the
 * nested HttpMethod enum, which the app hands to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only two, where xUtils also has PUT, DELETE and others.
		 */
		GET, POST
	}
}
