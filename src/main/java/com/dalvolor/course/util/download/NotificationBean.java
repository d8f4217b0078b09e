/*
 * Builds a notification for a download whose custom content view shows the file name. It
 * auto-cancels when tapped.
 */
package com.dalvolor.course.util.download;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.dalvolor.course.R;

public class NotificationBean extends Notification {

	private Context mContext;
	public NotificationBean(Context context,final int iconId,
							final CharSequence tickerText,
							final long when,
							String url,
							String fileName) {
		super(iconId, tickerText, when);

		mContext = context;
		// FLAG_AUTO_CANCEL makes the system remove the notification once the user taps it.
		flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews mRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_view);
		mRemoteView.setTextViewText(R.id.tv_filename,fileName);

		// Replacing contentView swaps the default layout for the inflated remote layout.
		contentView = mRemoteView;
	}
}
