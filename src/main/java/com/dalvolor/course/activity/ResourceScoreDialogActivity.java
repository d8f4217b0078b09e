/*
 * Lets the user rate a resource on two star bars and sends both scores for the current user
 * through AppService. The resource id comes from the launch extras under "id". The cancel button
 * closes the screen.
 */
package com.dalvolor.course.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.dalvolor.course.AppService;
import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;

public class ResourceScoreDialogActivity extends Activity {

	private DoDoApplication application;
	private RatingBar resource_ydty_star;
	private RatingBar resource_zshl_star;
	private String resourceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_dialog);
		initData();
		application = (DoDoApplication) getApplication();
		resource_ydty_star = (RatingBar) findViewById(R.id.resource_ydty_star);
		resource_zshl_star = (RatingBar) findViewById(R.id.resource_zshl_star);
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			resourceId = bundle.getString("id");
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			// Ratings are truncated to whole numbers, so 3.5 stars are sent as 3.
			int ty = (int) resource_ydty_star.getRating();
			int zs = (int) resource_zshl_star.getRating();
			// Without an id from the intent, no score is sent.
			if (resourceId != null) {
				AppService appService = new AppService(application, this);
				// The score from the zshl bar is passed before the one from the ydty bar.
				appService.addScore(application.getUserInfo().getUser_id(),
						resourceId, zs, ty);
			}
		}
	}
}
