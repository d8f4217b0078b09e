/*
 * Stand-in for xUtils 2's RequestParams (xUtils is not served by Maven Central): the query
 * string parameters (in the order added, keys may repeat), the text parameters sent in the body
 * and the files sent as multipart body parts. getQueryStringParams() lets the app build its cache
 * file names from them.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();
	private final List<String[]> bodyStringParams = new ArrayList<String[]>();
	private final Map<String, File> bodyParams = new LinkedHashMap<String, File>();

	// A null value is kept as "" (it is sent as an empty value).
	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value == null ? "" : value });
	}

	// A null value is kept as "" (it is sent as an empty value).
	public void addBodyParameter(String name, String value) {
		bodyStringParams.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String key, File file) {
		bodyParams.put(key, file);
	}

	// {key, value} pairs in the order added; the value is never null.
	public List<String[]> getQueryStringParams() {
		// Returns String pairs, where xUtils returns NameValuePair objects.
		return queryStringParams;
	}

	// {key, value} pairs of the body's text parameters in the order added.
	public List<String[]> getBodyStringParams() {
		return bodyStringParams;
	}

	public Map<String, File> getBodyParams() {
		return bodyParams;
	}
}
