package com.dalvolor.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalvolor.course.activity.MainActivity;
import com.dalvolor.course.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: runs the app in its host. Starts the backend stand-in, builds the launcher activity under the app's
 * own DoDoApplication, lets the splash hand on and prints each screen it reaches (activity and visible texts).
 * Run it with README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// No reset here: the run keeps whatever state the shared server holds.
		BackendServer.startShared();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// At most 10 screens, so screens that start each other in a loop cannot keep it running.
		for (int screens = 0; activity != null && screens < 10; screens++) {
			settle();
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			System.out.println(TestSupport.texts(activity.getWindow().getDecorView()));
			// Only the first intent each screen starts is followed. A screen that starts none ends
			// the run.
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Lets the splash's 2 s and the first HTTP answers pass. */
	private static void settle() throws InterruptedException {
		// 25 steps of 100 ms give 2.5 s of looper time, past the 2 s splash. The 40 ms sleeps,
		// about 1 s in all, let background HTTP threads post their answers.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(40);
		}
	}
}
