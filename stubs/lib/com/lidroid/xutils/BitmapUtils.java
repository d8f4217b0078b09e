/*
 * Stand-in for xUtils 2's BitmapUtils (not served by Maven Central): display() shows the
 * loading placeholder in the ImageView at once, loads the picture (an http(s) URL or a local
 * file path) on a background thread with BitmapFactory and sets it on the main thread, or the
 * load-failed placeholder when the uri is empty or the load fails. Loaded pictures are kept in a small
 * in-memory LRU cache (memoryCacheSize pictures); there is no disk cache, so diskCachePath and
 * diskCacheSize are not used. pauseTasks()/resumeTasks() hold and release queued loads
 * (PauseOnScrollListener).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final Executor EXECUTOR = HttpUtils.pool("BitmapUtils");

	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;
	// The uri each view should show now; a late load for an older uri is dropped.
	private final WeakHashMap<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final List<Runnable> held = new ArrayList<Runnable>();
	private boolean paused;
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context, String diskCachePath,
			int memoryCacheSize, int diskCacheSize) {
		// Counts pictures, not bytes as in xUtils, where this size is the byte total of the cached
		// bitmaps.
		memoryCache = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize));
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public void display(final ImageView container, final String uri) {
		if (TextUtils.isEmpty(uri)) {
			wanted.remove(container);
			container.setImageResource(loadFailedImage);
			return;
		}
		wanted.put(container, uri);
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			container.setImageBitmap(cached);
			return;
		}
		container.setImageResource(loadingImage);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							memoryCache.put(uri, bitmap);
						}
						if (!uri.equals(wanted.get(container))) {
							return;
						}
						wanted.remove(container);
						if (bitmap != null) {
							container.setImageBitmap(bitmap);
						} else {
							container.setImageResource(loadFailedImage);
						}
					}
				});
			}
		};
		if (paused) {
			held.add(task);
		} else {
			EXECUTOR.execute(task);
		}
	}

	public void pauseTasks() {
		paused = true;
	}

	public void resumeTasks() {
		paused = false;
		for (Runnable task : held) {
			EXECUTOR.execute(task);
		}
		held.clear();
	}

	private Bitmap load(String uri) {
		// Decodes at full size, whereas xUtils scales a picture down to the view's size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri, options);
		}
		HttpURLConnection conn = null;
		try {
			conn = HttpUtils.open(uri);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "load failed: " + uri, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
