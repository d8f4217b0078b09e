/*
 * Stand-in for xUtils 2's HttpUtils (not served by Maven Central): real HTTP with
 * HttpURLConnection on a small pool of background threads; the callbacks are posted to the
 * main thread (onStart, onLoading while a download is written, then onSuccess or onFailure).
 * Query parameters go into the URL; a POST sends its body text parameters as a url-encoded
 * form, its file parameters (with any text ones) as multipart/form-data, or an empty body when it
 * has none. A response body is read as UTF-8. The JVM's
 * http.proxyHost/http.proxyPort apply as usual.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final Executor EXECUTOR = pool("HttpUtils");
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, whereas xUtils returns an HttpHandler that can cancel the request.
	 */
	public void send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		// the URL is built now, as the library builds its request in send(): later changes to params don't reach it
		final String target = withQuery(url, params);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(callBack);
				HttpURLConnection conn = null;
				try {
					conn = open(target);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						writeBody(conn, params);
					}
					if (failed(conn, callBack)) {
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					try {
						// A text body posts no onLoading here, though xUtils reports its progress
						// too.
						copy(in, body, 0, null);
					} finally {
						in.close();
					}
					final String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(text));
						}
					});
				} catch (IOException e) {
					postFailure(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	// The whole file is fetched anew each time under the given name, so autoResume and
	// autoRename change nothing here; a broken download leaves no file behind.
	public void download(final String url, final String target,
			boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(callBack);
				final File file = new File(target);
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					if (failed(conn, callBack)) {
						return;
					}
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					long total = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						copy(in, out, total, callBack);
					} finally {
						in.close();
						out.close();
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (IOException e) {
					file.delete();
					postFailure(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	// Three daemon threads, so that loads still under way never keep the JVM alive.
	static Executor pool(final String name) {
		return Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		});
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String withQuery(String url, RequestParams params) {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (String[] p : params.getQueryStringParams()) {
			sb.append(sep).append(URLEncoder.encode(p[0], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
			sep = '&';
		}
		return sb.toString();
	}

	private void writeBody(HttpURLConnection conn, RequestParams params)
			throws IOException {
		conn.setDoOutput(true);
		if (params == null || params.getBodyParams().isEmpty()) {
			// the text parameters, if any, as a url-encoded form
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (String[] p : params.getBodyStringParams()) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], StandardCharsets.UTF_8))
							.append('=').append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
				}
			}
			byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
			if (bytes.length > 0) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			return;
		}
		String boundary = "----HttpUtils" + System.nanoTime();
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		try {
			for (String[] p : params.getBodyStringParams()) {
				out.write(("--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
						+ p[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> part : params.getBodyParams().entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + part.getKey()
						+ "\"; filename=\"" + part.getValue().getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				InputStream in = new FileInputStream(part.getValue());
				try {
					copy(in, out, 0, null);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	// Copies in to out; with a callback, posts onLoading(total, current, false) per chunk.
	private void copy(InputStream in, OutputStream out, final long total,
			final RequestCallBack<?> callBack) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			if (callBack != null) {
				final long done = current;
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, done, false);
					}
				});
			}
		}
	}

	private void postStart(final RequestCallBack<?> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	// A status other than 2xx: onFailure is posted and true returned.
	private boolean failed(HttpURLConnection conn, RequestCallBack<?> callBack)
			throws IOException {
		int code = conn.getResponseCode();
		if (code >= 200 && code < 300) {
			return false;
		}
		// The status reaches only the message, not an exception code as in xUtils.
		postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()),
				conn.getResponseMessage());
		return true;
	}

	private void postFailure(RequestCallBack<?> callBack, IOException e) {
		String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		HttpException error = new HttpException(msg);
		error.initCause(e);
		postFailure(callBack, error, msg);
	}

	private void postFailure(final RequestCallBack<?> callBack,
			final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
