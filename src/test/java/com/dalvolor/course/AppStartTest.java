/*
 * Checks where the splash hands on, depending on what is cached: setup on the first run, login
 * later on. The login screen then forwards only a cached teacher to the main menu. The splash's
 * delayed hand-off is reached by advancing the main looper, not by real waiting.
 */
package com.dalvolor.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalvolor.course.activity.LoginActivity;
import com.dalvolor.course.activity.MainActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.SemesterActivity;
import com.dalvolor.course.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1: the splash routes by what is cached, and res/raw/appclass names the main class. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Builds the splash and runs two seconds of main-looper time so that its delayed start fires.
	 * It returns the class name of the activity started.
	 */
	private String splashHandsOnTo() {
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return TestSupport.nextStarted(splash);
	}

	@Test
	public void firstRunGoesToSetup() {
		assertEquals(SemesterActivity.class.getName(), splashHandsOnTo());
	}

	@Test
	public void laterRunsGoToLoginAndACachedTeacherOnToTheMainMenu() {
		TestSupport.chooseTextbook();
		// With a textbook cached and isFirst set to false, the splash treats this as a later run.
		PreferenceUtils.setPrefBoolean(TestSupport.app(), "isFirst", false);
		assertEquals(LoginActivity.class.getName(), splashHandsOnTo());

		TestSupport.logIn("{user_id:'7',user_name:'t1',role_code:'2',user_realname:'王老师'}");
		// Even with a teacher cached, the splash still goes to login. It is the login screen that
		// forwards to the main menu.
		assertEquals(LoginActivity.class.getName(), splashHandsOnTo());
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		assertEquals(MainMenuActivity.class.getName(), TestSupport.nextStarted(login));
	}

	/** A cached user with a user id but no role code is no teacher: login stays, the main menu opens for a guest. */
	@Test
	public void aCachedUserWithoutARoleCodeIsAGuest() {
		TestSupport.chooseTextbook();
		TestSupport.logIn("{user_id:'7',user_name:'t1'}");
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		// Without a role code the login screen starts nothing and stays open.
		assertNull(TestSupport.nextStarted(login));
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// The main menu built for this user still counts as a guest.
		assertFalse(TestSupport.app().isLogin());
	}
}
