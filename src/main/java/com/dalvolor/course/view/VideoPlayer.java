/*
 * Builds the playback screen in code: a centred title line over a video view that takes the rest
 * of the height, on a black vertical layout. onCreate then fills the title and starts playback
 * from the intent extras. The video view is kept in a field, so onPause and onDestroy rely on
 * onCreate having run first to pause or stop it.
 */
package com.dalvolor.course.view;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video at the "url" extra with the standard media controls and shows the "fileName"
 * extra as its title. Without extras it shows an empty player.
 */
public class VideoPlayer extends Activity {

	/**
	 * Created in onCreate and used again by onPause and onDestroy, so it is set for the whole
	 * visible life of the screen.
	 */
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		TextView tv_title = new TextView(this);
		tv_title.setTextColor(Color.WHITE);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setPadding(10, 10, 10, 10);
		root.addView(tv_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		videoView = new VideoView(this);
		// A height of 0 with weight 1 lets the video view take all the vertical space the
		// wrap-content title leaves.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		lp.gravity = Gravity.CENTER;
		root.addView(videoView, lp);
		setContentView(root);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tv_title.setText(bundle.getString("fileName"));
			String url = bundle.getString("url");
			// Controls, source and playback are set up only for a non-empty url. With a null or
			// empty url the view stays blank, but onPause and onDestroy still act on it.
			if (url != null && !url.equals("")) {
				videoView.setMediaController(new MediaController(this));
				videoView.setVideoURI(Uri.parse(url));
				videoView.requestFocus();
				videoView.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the superclass teardown runs.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
