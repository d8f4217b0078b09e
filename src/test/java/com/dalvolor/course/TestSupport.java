package com.dalvolor.course;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.ACache;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in, waiting for HTTP callbacks, and the cached choices. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in once (it sets the proxy properties) and gives it its seed state again. */
	public static BackendServer server() {
		BackendServer server = BackendServer.startShared();
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds: HTTP callbacks arrive from a background thread. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 10 s");
	}

	public static DoDoApplication app() {
		return (DoDoApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Caches the seed's first stage, subject and textbook (小学, 生命与安全 GS0024, 人教版), as the first-run setup
	 * leaves them, and sets them on the app.
	 */
	public static void chooseTextbook() {
		Gson gson = new Gson();
		SemesterModel semester = gson.fromJson("{id:'1',code:'XD01',name:'小学'}", SemesterModel.class);
		SemesterModel subject = gson.fromJson("{id:'11',code:'GS0024',name:'生命与安全'}", SemesterModel.class);
		SemesterModel textbook = gson.fromJson("{id:'111',code:'BB01',name:'人教版'}", SemesterModel.class);
		ACache cache = ACache.get(app());
		cache.put(CacheFileName.SEMESTER, semester);
		cache.put(CacheFileName.SUBJECT, subject);
		cache.put(CacheFileName.TEXTBOOK, textbook);
		app().setSemester(semester);
		app().setSubject(subject);
		app().setTextbook(textbook);
	}

	/** Caches a user as a successful log-in leaves it and sets it on the app. */
	public static void logIn(String userJson) {
		UserInfoModel user = new Gson().fromJson(userJson, UserInfoModel.class);
		ACache.get(app()).put(CacheFileName.USER, user);
		app().setUser(user);
	}

	/** The activity class of the next started intent, or null. */
	public static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	/** All visible texts under a view, joined by newlines. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
