/*
 * Drives the user centre, reached from the main menu, and every screen it opens, under Robolectric
 * against a backend server that is reset for each test. Before each test, firstRun taps the first
 * stage and then the first textbook on the first-run screens, so a stage, subject and textbook are
 * already cached. The tests then build activities directly, tap views and read the intents those
 * taps start. They hand results back with receiveResult so the calling screen reacts as it would
 * after a real return. Assertions cover shown texts, result codes, cached models and the rows the
 * backend stored.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.ZHANGSAN;
import static com.dalvolor.course.TestSupport.content;
import static com.dalvolor.course.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvolor.course.activity.AboutActivity;
import com.dalvolor.course.activity.LoginActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.OpinionActivity;
import com.dalvolor.course.activity.SemesterActivity;
import com.dalvolor.course.activity.SemesterDialogActivity;
import com.dalvolor.course.activity.TextBookActivity;
import com.dalvolor.course.activity.TextBookDialogActivity;
import com.dalvolor.course.activity.UserCenterActivity;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.download.DownloadService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 16: the user centre and its settings, reached from the teacher centre's top-right button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept from firstRun so the feedback test can read the rows the backend stored in its tables.
	 */
	private BackendServer server;

	/** The first-run screens as a user leaves them: 小学 and its first textbook, the stage and textbook lists cached. */
	@Before
	public void firstRun() {
		server = TestSupport.server();
		// The stage button gets its click listener only once the stage list has come back over
		// HTTP on a background thread. Clicking before the wait would do nothing and leave no
		// stage cached.
		View primary = build(SemesterActivity.class, null).findViewById(R.id.btn_xx);
		TestSupport.waitUntil(primary::hasOnClickListeners);
		primary.performClick();
		// The first textbook button turns visible only after the textbook list arrives, so the
		// click waits for that.
		View first = build(TextBookActivity.class, null).findViewById(R.id.btn_textbook1);
		TestSupport.waitUntil(() -> first.getVisibility() == View.VISIBLE);
		first.performClick();
	}

	private static Activity build(Class<? extends Activity> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// listeners exist when build returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static SemesterModel cached(String key) {
		// Reads back what a choice cached under key, cast to SemesterModel, to check which stage,
		// subject or textbook is now stored.
		return (SemesterModel) ACache.get(TestSupport.app()).getAsObject(key);
	}

	/** Taps the main menu's top-right button on the teacher centre: the user centre, for result 102. */
	private static Intent openUserCentre(Activity menu) {
		// The menu must start the user centre for result 102; the log-out test relies on that same
		// code coming back.
		menu.findViewById(R.id.menu_right_btn).performClick();
		assertEquals(102, shadowOf(menu).getNextStartedActivityForResult().requestCode);
		// The returned intent becomes the user centre's launching intent, and in the log-out test
		// also the request the menu receives back.
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Taps a row of the user centre and builds the screen it starts. */
	private static Activity tap(Activity centre, int id, Class<? extends Activity> expected) {
		// Builds the started screen from the very intent the tap produced, so any extras the
		// centre put on it reach the new screen.
		centre.findViewById(id).performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return build(expected, intent);
	}

	/** Job 10. */
	@Test
	public void userCentreShowsTheTeacherAndAGuestTheLoginEntry() {
		// No user is logged in after firstRun, so the centre shows the login prompt and the 登录
		// button; each expected text appears in view-tree order.
		Activity guest = build(UserCenterActivity.class, openUserCentre(build(MainMenuActivity.class, null)));
		assertEquals("返回\n请先登录\n小学\n人教版\n学习社区\n意见反馈\n关于我们\n登录\n", content(guest));

		// logIn caches and sets the user, so screens built afterwards show name, level, school and
		// the 退出登录 button instead.
		TestSupport.logIn(ZHANGSAN);
		Activity teacher = build(UserCenterActivity.class, openUserCentre(build(MainMenuActivity.class, null)));
		assertEquals("返回\n张三\n等级：3\n第一实验小学\n小学\n人教版\n学习社区\n意见反馈\n关于我们\n退出登录\n", content(teacher));
	}

	/** Job 11. */
	@Test
	public void changeStageCachesAndShowsTheNewStageSubjectAndTextbook() {
		TestSupport.logIn(ZHANGSAN);
		Activity centre = build(UserCenterActivity.class, null);
		Activity dialog = tap(centre, R.id.tv_xd, SemesterDialogActivity.class);
		assertEquals("返回\n选择学段\n完成\n小学\n初中\n高中\n", content(dialog));
		// Row 1 is the second stage, 初中.
		shadowOf((ListView) dialog.findViewById(R.id.listView)).performItemClick(1);
		dialog.findViewById(R.id.btn_finish).performClick();
		// The dialog finishes asynchronously, hence the wait. Result code 1 is what the centre
		// treats as a stage change.
		TestSupport.waitUntil(dialog::isFinishing);
		assertEquals(1, shadowOf(dialog).getResultCode());

		// Delivering code 1 makes the centre reread the choice: the new stage with the textbook
		// 人教版.
		shadowOf(centre).receiveResult(dialog.getIntent(), 1, null);
		assertEquals("初中", text(centre, R.id.tv_xd));
		assertEquals("人教版", text(centre, R.id.tv_bb));
		// Stage, subject and textbook are all replaced in the cache, not the stage alone.
		assertEquals("2", cached(CacheFileName.SEMESTER).getId());
		assertEquals("21", cached(CacheFileName.SUBJECT).getId());
		assertEquals("211", cached(CacheFileName.TEXTBOOK).getId());
	}

	/** Job 11 with no stage on the app: finish asks for one, and a tapped row is taken. */
	@Test
	public void changeStageWithNoStageYet() {
		// Clearing both the cache entry and the app's field leaves the dialog with no stage
		// preselected.
		ACache.get(TestSupport.app()).remove(CacheFileName.SEMESTER);
		TestSupport.app().setSemester(null);
		Activity dialog = build(SemesterDialogActivity.class, null);
		// With no row tapped, finish only shows the 选择学段 toast and the dialog stays open.
		dialog.findViewById(R.id.btn_finish).performClick();
		assertEquals("选择学段", TestSupport.toast());
		// Row 2 is 高中; taking it lets finish proceed and cache stage id 3.
		shadowOf((ListView) dialog.findViewById(R.id.listView)).performItemClick(2);
		dialog.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(dialog::isFinishing);
		assertEquals("3", cached(CacheFileName.SEMESTER).getId());
	}

	/** Job 12. */
	@Test
	public void changeTextbookFromTheCachedList() {
		TestSupport.logIn(ZHANGSAN);
		Activity centre = build(UserCenterActivity.class, null);
		Activity dialog = tap(centre, R.id.tv_bb, TextBookDialogActivity.class);
		assertEquals("返回\n选择教材\n完成\n人教版\n北师大版\n苏教版\n", content(dialog));
		shadowOf((ListView) dialog.findViewById(R.id.listView)).performItemClick(1);
		dialog.findViewById(R.id.btn_finish).performClick();
		// Unlike the stage dialog, the result code 2 is checked without waiting.
		assertEquals(2, shadowOf(dialog).getResultCode());

		// Code 2 tells the centre a textbook changed, so only tv_bb and the cached textbook move.
		shadowOf(centre).receiveResult(dialog.getIntent(), 2, null);
		assertEquals("北师大版", text(centre, R.id.tv_bb));
		assertEquals("112", cached(CacheFileName.TEXTBOOK).getId());
	}

	/** Job 13: empty text is refused with a toast; sent text is held by the backend. */
	@Test
	public void feedbackIsSentUnlessEmpty() {
		TestSupport.logIn(ZHANGSAN);
		Activity opinion = tap(build(UserCenterActivity.class, null), R.id.tv_yj, OpinionActivity.class);
		// The message field is still empty here, so nothing is sent.
		opinion.findViewById(R.id.btn_finish).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) opinion.findViewById(R.id.et_message)).setText(" 希望能按单元筛选资源 ");
		// The text carries leading and trailing spaces; the row checked below holds it trimmed.
		opinion.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(opinion::isFinishing);
		// Exactly one row proves the empty attempt sent nothing.
		assertEquals(1, server.tables.get("suggestions").size());
		JsonObject row = server.tables.get("suggestions").get(0);
		assertEquals("希望能按单元筛选资源", row.get("content").getAsString());
		// 1001 is the user_id from ZHANGSAN, so the logged-in user is attached to the feedback.
		assertEquals("1001", row.get("user_id").getAsString());
		assertEquals("01334081", row.get("suggest_id").getAsString());
	}

	/** Job 14. */
	@Test
	public void aboutShowsTheVersionName() {
		// Needs no login; the version shown comes from the package.
		Activity about = tap(build(UserCenterActivity.class, null), R.id.tv_gy, AboutActivity.class);
		assertEquals("1.0", text(about, R.id.tv_version));
	}

	/** Job 15: not installed, the community APK is downloaded; installed, the app is started. */
	@Test
	public void communityAppIsDownloadedOrStarted() {
		// The community package is not installed yet, so the tap starts DownloadService with the
		// APK URL instead of an activity.
		Activity centre = build(UserCenterActivity.class, null);
		centre.findViewById(R.id.ly_dalvolor).performClick();
		Intent download = shadowOf(centre).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://mobile.example/app/android/Community_Android.apk", download.getStringExtra(DownloadService.EXTRA_URL));

		String pkg = "com.dalvolor.community";
		// Registers the package with a launcher activity, so the next tap can resolve a launch
		// intent for it.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		ShadowPackageManager pm = shadowOf(centre.getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		centre.findViewById(R.id.ly_dalvolor).performClick();
		// Now installed, the same tap starts the package's launcher activity and starts no
		// download service.
		assertEquals(main, shadowOf(centre).getNextStartedActivity().getComponent());
		assertNull(shadowOf(centre).getNextStartedService());
	}

	/** Job 16. */
	@Test
	public void logOutReturnsToLoginWithoutTheCachedUser() {
		TestSupport.logIn(ZHANGSAN);
		Activity menu = build(MainMenuActivity.class, null);
		Intent request = openUserCentre(menu);
		Activity centre = build(UserCenterActivity.class, request);
		// Log-out finishes the centre at once with result 102 and removes the cached user.
		centre.findViewById(R.id.btn_exit).performClick();
		assertTrue(centre.isFinishing());
		assertEquals(102, shadowOf(centre).getResultCode());
		assertNull(ACache.get(TestSupport.app()).getAsObject(CacheFileName.USER));

		// Given 102, the menu finishes itself and starts the login screen.
		shadowOf(menu).receiveResult(request, 102, null);
		assertTrue(menu.isFinishing());
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(menu));
		// A fresh login screen stays open now that no user is cached.
		assertFalse(build(LoginActivity.class, null).isFinishing());
	}
}
