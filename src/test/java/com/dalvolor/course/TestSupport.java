package com.dalvolor.course;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.ACache;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in, waiting for HTTP callbacks, the cached choices, and reading and using screens. */
public final class TestSupport {
	/** The seed's teacher zhangsan as Sign/login hands him to the app. */
	public static final String ZHANGSAN = "{user_id:'1001',user_name:'zhangsan',role_code:'2',user_realname:'张三',user_level:'3',"
			+ "school_id:'1',school_name:'第一实验小学',user_avatar_160:'http://files.example/jiaocai/avatar_1.png',"
			+ "user_avatar_64:'http://files.example/jiaocai/avatar_1.png',user_avatar_40:'http://files.example/jiaocai/avatar_1.png'}";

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
		// A real-time deadline, so a condition that never holds fails the test instead of hanging
		// it.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs everything posted to the main looper, including callbacks a background thread
			// has posted since the last check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Gives the background thread time to answer before the next check.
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
		// Screens may read the choice from the cache or from the app, so both are set alike.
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
		// Cache and app get the same user object, as with the textbook choice.
		ACache.get(app()).put(CacheFileName.USER, user);
		app().setUser(user);
	}

	/** The activity class of the next started intent, or null. */
	public static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Null both when nothing was started and when the intent names no component.
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	/** Waits for the activity to finish and hands its result to the one that started it with the given intent. */
	public static void returnResult(Activity from, Activity to, Intent startedWith) {
		waitUntil(from::isFinishing);
		// Passes on the result code and data intent exactly as the finished activity set them.
		shadowOf(to).receiveResult(startedWith, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Scrolls the list to its first or last row and drags its pull-to-refresh parent from there, as the user does: down
	 * reloads, up asks for the next page.
	 */
	public static void pull(AbsListView list, boolean down) {
		// Pull-to-refresh starts only from the list's edge, so the list is scrolled there first.
		// The idle lets layout place it.
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View view = (View) list.getParent();
		// The drag starts at the parent's centre. A first 40 px move passes the touch slop, then
		// the full 400 px follows, and it lifts where it stopped. For a parent 800 px high pulling
		// down, y runs 400, 440, 800, 800.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = down ? 400 : -400;
		float[] ys = { y, y + Math.signum(dy) * 40, y + dy, y + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			// The events are 10 ms apart, all sharing one down time, so they form a single
			// gesture.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** All visible texts of the activity's content view. */
	public static String content(Activity activity) {
		return texts(activity.findViewById(android.R.id.content));
	}

	/** All visible texts under a view, joined by newlines. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not visible hides its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line. Each text ends with '\n', so the result ends with one, as the
		// expected strings do.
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
