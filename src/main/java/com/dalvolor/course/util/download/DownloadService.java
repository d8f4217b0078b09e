/*
 * Each start intent carries an id, a url and a title, and onHandleIntent turns them into one
 * download. It posts a notification at 0% and streams the HTTP body into the file. It renews that
 * notification as the percent grows. On success it marks the notification done and attaches a tap
 * intent; on any exception it deletes the partial file and shows the failure text instead.
 * setProgress only edits the notification's contentView, so every change is followed by
 * manager.notify with the same id.
 */
package com.dalvolor.course.util.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvolor.course.R;
import com.dalvolor.course.activity.OpenFileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务: downloads one file per start, in turn on the worker thread, into /sdcard/download/
 * under the url's last segment, showing the progress in a NotificationBean under the given id. A
 * finished .apk is offered for install.
 */
public class DownloadService extends IntentService {
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_FILE_NAME = "fileName";

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The id defaults to 0 when missing. It is reused for every notify, so updates replace one
		// notification, and it is the PendingIntent request code below.
		int id = intent.getIntExtra(EXTRA_ID, 0);
		String url = intent.getStringExtra(EXTRA_URL);
		String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationBean notification = new NotificationBean(this, android.R.drawable.stat_sys_download,
				fileName, System.currentTimeMillis(), url, fileName);
		setProgress(notification, 0);
		manager.notify(id, notification);

		File dir = new File("/sdcard/download/");
		dir.mkdirs();
		// The saved name is everything after the last '/', so a url ending in "/files/app.apk" is
		// saved as "app.apk".
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// A status other than 200 throws into the catch below, taking the same failure
				// path as a network error.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("HTTP " + conn.getResponseCode());
				}
				// getContentLength gives -1 when the length is unknown; the total > 0 test then
				// skips all progress updates until the final 100%.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long current = 0;
					int percent = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						// The notification is renewed only when the whole percent changes.
						if (total > 0 && current * 100 / total > percent) {
							// The product is taken in long, so large files cannot overflow. For
							// example, with total 2,000,000 and current 30,000, 3,000,000 /
							// 2,000,000 gives percent 1.
							percent = (int) (current * 100 / total);
							setProgress(notification, percent);
							manager.notify(id, notification);
						}
					}
				} finally {
					// Both streams are closed even when read or write throws, and the exception
					// then reaches the outer catch.
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			file.delete();
			// On failure the bar keeps its last position, and the return skips the done state and
			// the install prompt.
			notification.icon = android.R.drawable.stat_notify_error;
			notification.contentView.setTextViewText(R.id.tv_progress, "下载失败");
			manager.notify(id, notification);
			return;
		}
		setProgress(notification, 100);
		notification.icon = android.R.drawable.stat_sys_download_done;
		// tapping the finished download tells where the file is (OpenFileActivity)
		Intent open = new Intent(this, OpenFileActivity.class).putExtra("url", url).putExtra("fileName", fileName);
		// FLAG_UPDATE_CURRENT lets a later download with the same id replace the extras of an
		// existing PendingIntent.
		notification.contentIntent = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.notify(id, notification);

		// The name is lowercased, so ".APK" also matches.
		if (file.getName().toLowerCase().endsWith(".apk")) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is required because the activity is started from a Service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
	}

	/**
	 * The bar is determinate with maximum 100, and the label shows the same number, for example
	 * "42%".
	 */
	private void setProgress(NotificationBean notification, int percent) {
		notification.contentView.setProgressBar(R.id.pb_progress, 100, percent, false);
		notification.contentView.setTextViewText(R.id.tv_progress, percent + "%");
	}
}
