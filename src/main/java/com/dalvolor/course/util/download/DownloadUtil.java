package com.dalvolor.course.util.download;

import android.content.Context;
import android.content.Intent;

/**
 * 下载工具: starts DownloadService for one file.
 */
public class DownloadUtil {

	/**
	 * @param id       the notification id of this download
	 * @param url      the file url; the file is saved under the url's last segment
	 * @param fileName the title shown in the notification
	 */
	public static void startDownloadService(Context context, int id, String url, String fileName) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DownloadService.EXTRA_ID, id);
		intent.putExtra(DownloadService.EXTRA_URL, url);
		intent.putExtra(DownloadService.EXTRA_FILE_NAME, fileName);
		// The IntentService queues each start, so a second download waits for the first; two
		// downloads with the same id share one notification.
		context.startService(intent);
	}
}
