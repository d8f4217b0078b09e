/*
 * Tests the main menu's timetable tab: a week grid (fragment tag 3) and a week list (tag 5), both
 * filled from readCourseList replies, plus scheduling a lesson through CourseEditActivity and
 * CourseEditRemarkActivity. Each test resets the backend and caches the first stage, subject and
 * textbook, and most also log the teacher in. Replies arrive on a background thread, so the tests
 * poll the backend's request log and the views' child counts through TestSupport.waitUntil. Dates
 * come from the seeded course rows rather than from the clock. Several tests call getView with an
 * old row or turn weeks while offline, to check that recycled rows and late replies show no other
 * week's lessons.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvolor.course.activity.CourseEditActivity;
import com.dalvolor.course.activity.CourseEditRemarkActivity;
import com.dalvolor.course.activity.CourserInfoActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.RegisterActivity;
import com.dalvolor.course.fragment.TabCourseListFragment;
import com.dalvolor.course.model.ClassModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.server.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/** Jobs 37-39: the week timetable as a grid and as a list, and scheduling a lesson in an empty slot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // all seven periods of the grid on screen
public class TimetableTest {
	/**
	 * Gives the tests the backend's tables, to seed or read rows, and its log of request strings.
	 */
	private BackendServer server;

	/**
	 * Only the textbook is chosen here, so the guest test can run with no user.
	 */
	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.chooseTextbook();
	}

	private void logIn() {
		TestSupport.logIn(TestSupport.ZHANGSAN);
	}

	/** The main menu on its timetable tab. */
	private MainMenuActivity timetable() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		((RadioButton) menu.findViewById(R.id.tab_rb_4)).setChecked(true);
		// The timetable fragment is added and resumed only after the tab change is processed, so
		// the wait polls for it.
		TestSupport.waitUntil(() -> tab(menu, "3") != null);
		return menu;
	}

	/** The view of the main menu's tab (3 grid, 5 list) once it is resumed. */
	private static View tab(MainMenuActivity menu, String tag) {
		// A fragment that is found but not yet resumed counts as absent, so callers wait until its
		// view is live.
		Fragment f = menu.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null || !f.isResumed() ? null : f.getView();
	}

	/** Waits for the grid to ask for the week starting at monday and to show its seven periods. */
	private ListView grid(MainMenuActivity menu, String monday) {
		// Waits first for a request naming this Monday, then for seven rows, so the rows belong to
		// that week. For example, with 401 seeded on this week's Monday, the grid must have asked
		// for start_date equal to 401's course_date.
		TestSupport.waitUntil(() -> server.requests.stream().anyMatch(r -> r.contains("readCourseList") && r.contains("start_date=" + monday)));
		ListView list = (ListView) tab(menu, "3").findViewById(R.id.listview);
		// Seven rows are the seven periods; the h800dp qualifier keeps all of them laid out, so
		// the count can reach 7.
		TestSupport.waitUntil(() -> list.getChildCount() == 7);
		return list;
	}

	/** Switches the timetable to its week list and waits for it to show so many rows. */
	private static ListView weekList(MainMenuActivity menu, int rows) {
		// The same top-right button that opens the user centre elsewhere switches the timetable
		// tab to its list.
		menu.findViewById(R.id.menu_right_btn).performClick();
		TestSupport.waitUntil(() -> tab(menu, "5") != null);
		ListView list = (ListView) tab(menu, "5").findViewById(R.id.listview);
		TestSupport.waitUntil(() -> list.getChildCount() == rows);
		return list;
	}

	/** The date the stand-in holds for a seeded lesson (seeded relative to this week's Monday). */
	private String date(String courseId) {
		// Searches the seeded rows by id and returns null if none matches.
		for (JsonObject c : server.tables.get("courses")) {
			if (c.get("id").getAsString().equals(courseId)) {
				return c.get("course_date").getAsString();
			}
		}
		return null;
	}

	private static boolean lesson(ListView grid, int period, int dayTop) {
		// A slot holding a lesson has a background on its top image; an empty slot has none. The
		// period is the 0-based row, and dayTop is the day's image, such as img_3_top for
		// Wednesday.
		return grid.getChildAt(period).findViewById(dayTop).getBackground() != null;
	}

	@Test
	public void weekGridShowsLessonsAndTurnsWeeks() {
		logIn();
		MainMenuActivity menu = timetable();
		TextView title = (TextView) tab(menu, "3").findViewById(R.id.tv_course_title);
		ListView grid = grid(menu, date("401"));
		// The title of the current week ends with 本周.
		assertTrue(title.getText().toString().endsWith("周（本周）"));
		// 401 Monday period 1, 402 Wednesday period 3, 403 Friday period 2
		assertTrue(lesson(grid, 0, R.id.img_1_top) && lesson(grid, 2, R.id.img_3_top) && lesson(grid, 1, R.id.img_5_top));
		// Nearby empty slots must stay blank, so lessons are not drawn in the wrong day or period.
		assertTrue(!lesson(grid, 0, R.id.img_2_top) && !lesson(grid, 1, R.id.img_1_top));
		// Tapping a lesson's top image opens its details with the lesson id as the "id" extra.
		grid.getChildAt(0).findViewById(R.id.img_1_top).performClick();
		Intent detail = shadowOf(menu).getNextStartedActivity();
		assertEquals(CourserInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("401", detail.getStringExtra("id"));

		// The week before holds 404, so the grid must ask for 404's date.
		tab(menu, "3").findViewById(R.id.img_left).performClick();
		ListView last = grid(menu, date("404"));
		// Rows may still show this week's 402 until the new reply is drawn, so the test waits for
		// Wednesday period 3 to clear.
		TestSupport.waitUntil(() -> !lesson(last, 2, R.id.img_3_top));
		assertTrue(!title.getText().toString().contains("本周") && lesson(last, 0, R.id.img_1_top));
		tab(menu, "3").findViewById(R.id.img_right).performClick();
		// Returning to this week brings 402 back, without waiting for a new request.
		TestSupport.waitUntil(() -> lesson(last, 2, R.id.img_3_top));
		tab(menu, "3").findViewById(R.id.img_right).performClick();
		// Next week's Monday is 401's date plus seven days, and its Monday period 1 is empty.
		ListView next = grid(menu, LocalDate.parse(date("401")).plusDays(7).toString());
		TestSupport.waitUntil(() -> !lesson(next, 0, R.id.img_1_top));
	}

	/** Taps the middle of the cell holding the view with this id as the user does: the topmost clickable view there takes it. */
	private static void tap(View row, int id) {
		// Taps the centre of the image's parent cell, so whichever clickable view lies on top
		// there receives the touch, rather than calling performClick on a chosen view.
		View cell = (View) row.findViewById(id).getParent();
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			row.dispatchTouchEvent(e);
			e.recycle();
		}
		// Runs the click the ACTION_UP posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cellsShowTheirOwnLessonsFlagsAndARecycledEmptyCellOpensNoOldLesson() {
		// The flags are set in the backend before logging in, so the first reply already carries
		// them.
		server.tables.get("courses").stream().filter(c -> c.get("id").getAsString().equals("402")).findFirst().get()
				.addProperty("course_question_status", "1");
		server.tables.get("courses").stream().filter(c -> c.get("id").getAsString().equals("403")).findFirst().get()
				.addProperty("course_lesson_folder_status", "1");
		logIn();
		MainMenuActivity menu = timetable();
		ListView grid = grid(menu, date("401"));
		// 402 has only its question flag set
		assertEquals(R.drawable.h_active_b, shadowOf(grid.getChildAt(2).findViewById(R.id.img_3_top).getBackground()).getCreatedFromResId());
		// 403 has its appraisal and folder flags set, no question
		assertEquals(R.drawable.h_active_ry, shadowOf(grid.getChildAt(1).findViewById(R.id.img_5_top).getBackground()).getCreatedFromResId());

		// Turns back to 404's week to get a row whose Monday holds a lesson.
		tab(menu, "3").findViewById(R.id.img_left).performClick();
		ListView last = grid(menu, date("404"));
		TestSupport.waitUntil(() -> !lesson(last, 2, R.id.img_3_top));
		// the row of period 1, with 404 on Monday, reused for period 2, whose Monday is empty
		View row = last.getAdapter().getView(1, last.getChildAt(0), last);
		// The reused row now stands for period 2, whose Monday is empty. The tap must open nothing
		// and only show the past-date toast, proving the row keeps no link to 404.
		tap(row, R.id.img_1);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("不能为已过去的日期安排课程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGuestIsAskedToLogInOrRegister() {
		MainMenuActivity menu = timetable();
		// A guest's grid has no list at all, only the login and register prompt.
		assertNull(tab(menu, "3").findViewById(R.id.listview));
		// the list, were a guest shown it, has no weeks to turn
		((FragmentTabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(5);
		TestSupport.waitUntil(() -> tab(menu, "5") != null);
		// With no weeks loaded, the right arrow leaves the list's title empty.
		tab(menu, "5").findViewById(R.id.img_right).performClick();
		assertEquals("", TestSupport.text(tab(menu, "5"), R.id.tv_course_title));
		((FragmentTabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		TestSupport.waitUntil(() -> tab(menu, "3") != null);
		// The register button on the grid's prompt starts RegisterActivity.
		tab(menu, "3").findViewById(R.id.btn_reg).performClick();
		assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted(menu));
	}

	@Test
	public void weekListShowsTheLessonsByDayAndOpensOne() {
		logIn();
		MainMenuActivity menu = timetable();
		// Loads the grid first, so this week is known before switching to the list.
		grid(menu, date("401"));
		ListView list = weekList(menu, 3);
		String texts = TestSupport.texts(list);
		// indexOf order checks Monday before Wednesday before Friday; the whole text is the
		// failure message.
		assertTrue(texts, texts.indexOf("星期一\n一年级(1)班\n认识交通标志") < texts.indexOf("星期三\n一年级(2)班\n消防安全标志"));
		assertTrue(texts, texts.indexOf("星期三") < texts.indexOf("星期五\n一年级(1)班\n安全过马路"));
		// Row 1 is Wednesday's 402.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(menu).getNextStartedActivity();
		assertEquals(CourserInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("402", detail.getStringExtra("id"));
	}

	/**
	 * From this week, turns one week back online and one more offline before that reply has come, then forward and
	 * back again: last week's lessons show under neither the week before nor its cache.
	 */
	private static void turnBackWhileAReplyIsOnItsWay(MainMenuActivity menu, String tag, BooleanSupplier lastWeekShown) {
		View week = tab(menu, tag);
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Waits until no request dialog is showing, so the count below is a settled baseline.
		TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		int dialogs = ShadowDialog.getShownDialogs().size(); // each request shows one until its reply
		// The first press back sends last week's request while still online.
		week.findViewById(R.id.img_left).performClick();
		// The second press, made offline, turns one more week back before the first reply has
		// arrived.
		shadowOf(cm).setActiveNetworkInfo(null);
		week.findViewById(R.id.img_left).performClick();
		// A new dialog was shown and all are closed, so both requests have ended.
		TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// Last week's late reply must not show under the week before.
		assertFalse(lastWeekShown.getAsBoolean());
		// Forward then back again while offline takes the cached path, which must not show last
		// week either.
		week.findViewById(R.id.img_right).performClick();
		week.findViewById(R.id.img_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lastWeekShown.getAsBoolean());
		// Restores the network so the caller's next steps run online.
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	@Test
	public void aWeeksLessonsShowOnlyUnderThatWeek() {
		logIn();
		MainMenuActivity menu = timetable();
		ListView grid = grid(menu, date("401"));
		// For the grid, any row at all counts as last week shown.
		turnBackWhileAReplyIsOnItsWay(menu, "3", () -> grid.getChildCount() > 0);
		// Two presses forward return to this week before checking the list.
		tab(menu, "3").findViewById(R.id.img_right).performClick();
		tab(menu, "3").findViewById(R.id.img_right).performClick();
		ListView list = weekList(menu, 3);
		// For the list, the text 安全标志复习 is what counts as last week shown.
		turnBackWhileAReplyIsOnItsWay(menu, "5", () -> TestSupport.texts(list).contains("安全标志复习"));
	}

	@Test
	public void theListKeepsThisWeekAndTheWeekdayWhenRecreated() {
		logIn();
		// Hosts the list fragment in a plain FragmentActivity, away from the main menu, so only
		// the fragment's own saved state is tested.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabCourseListFragment(), "list").commit();
		shadowOf(Looper.getMainLooper()).idle();
		// getCw is the weekday the fragment set on the app; recreation must leave it unchanged.
		int weekday = TestSupport.app().getCw();
		host.recreate(); // as after a rotation
		shadowOf(Looper.getMainLooper()).idle();
		View list = host.get().getSupportFragmentManager().findFragmentByTag("list").getView();
		assertTrue(TestSupport.text(list, R.id.tv_course_title).endsWith("周（本周）"));
		assertEquals(weekday, TestSupport.app().getCw());
	}

	@Test
	public void aRecycledRowShowsTheDateOfAnEmptyWeek() {
		// Copies the first seeded course as a second lesson on the same day, with id 406 and
		// course_sort 2, so this week's list has four rows.
		JsonObject second = server.tables.get("courses").get(0).deepCopy();
		second.addProperty("id", "406");
		second.addProperty("course_sort", "2");
		server.tables.get("courses").add(second);
		logIn();
		MainMenuActivity menu = timetable();
		grid(menu, date("401"));
		ListView list = weekList(menu, 4);
		// Monday's second lesson: no date header of its own
		View sameDay = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, sameDay.findViewById(R.id.ly_weekhead).getVisibility());

		// The next week has no lessons, so the list holds a single 暂无课程安排 row.
		tab(menu, "5").findViewById(R.id.img_right).performClick();
		TestSupport.waitUntil(() -> list.getCount() == 1);
		// Reuses the same-day row, whose header was hidden. The empty row must show its header
		// again and hide its divider line.
		View empty = list.getAdapter().getView(0, sameDay, list);
		assertEquals("暂无课程安排", TestSupport.text(empty, R.id.tv_classname));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ly_weekhead).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.view_line).getVisibility());
	}

	@Test
	public void anEmptySlotOfNextWeekGetsALesson() {
		logIn();
		MainMenuActivity menu = timetable();
		grid(menu, date("401"));
		tab(menu, "3").findViewById(R.id.img_right).performClick();
		String monday = LocalDate.parse(date("401")).plusDays(7).toString();
		ListView grid = grid(menu, monday);
		// Child 1 is period 2 and img_2 is Tuesday's empty slot; it starts the edit screen for
		// result.
		grid.getChildAt(1).findViewById(R.id.img_2).performClick();
		Intent toEdit = shadowOf(menu).getNextStartedActivityForResult().intent;
		CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class, toEdit).setup().get();
		GridView grades = (GridView) edit.findViewById(R.id.gdview_grade), classes = (GridView) edit.findViewById(R.id.gdview_class);
		// The first grade's two classes arrive over HTTP, so the test waits for them.
		TestSupport.waitUntil(() -> classes.getChildCount() == 2);
		assertEquals("一年级\n二年级\n三年级\n", TestSupport.texts(grades));
		// Picks the second class, 一年级(2)班.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		edit.findViewById(R.id.btn_next).performClick();
		Intent toRemark = shadowOf(edit).getNextStartedActivityForResult().intent;
		CourseEditRemarkActivity remark = Robolectric.buildActivity(CourseEditRemarkActivity.class, toRemark).setup().get();
		String shown = TestSupport.texts(remark.getWindow().getDecorView());
		// The remark screen shows Tuesday's date (Monday plus one day) and the chosen class.
		assertTrue(shown, shown.contains(LocalDate.parse(monday).plusDays(1) + "\n") && shown.contains("一年级(2)班"));
		((EditText) remark.findViewById(R.id.et_remark)).setText("认识红绿灯");
		remark.findViewById(R.id.btn_sbumit).performClick();
		// Passes the results back in order, remark to edit and then edit to menu, so the menu
		// reloads and shows the new lesson.
		returnResult(remark, edit, toRemark);
		returnResult(edit, menu, toEdit);
		TestSupport.waitUntil(() -> lesson(grid, 1, R.id.img_2_top));

		// The new lesson is the last row in the table.
		JsonObject added = server.tables.get("courses").get(server.tables.get("courses").size() - 1);
		// Expects user 1001, class 12, period 2, the remark and grade NJ01.
		assertEquals("1001 12 2 认识红绿灯 NJ01", added.get("user_id").getAsString() + " " + added.get("class_id").getAsString() + " "
				+ added.get("course_sort").getAsString() + " " + added.get("course_remark").getAsString() + " " + added.get("grade").getAsString());
	}

	/**
	 * Presses an arrow of the grid until the week number jumps the other way, as it does where a year turns, and
	 * waits for a grid made after the last press.
	 */
	private static ListView turnOfYear(MainMenuActivity menu, int arrow) {
		View grid = tab(menu, "3");
		ListView list = (ListView) grid.findViewById(R.id.listview);
		int from, to;
		Object before;
		do {
			// Strips every non-digit from the title to get the week number.
			from = Integer.parseInt(TestSupport.text(grid, R.id.tv_course_title).replaceAll("\\D", ""));
			before = list.getAdapter();
			grid.findViewById(arrow).performClick();
			to = Integer.parseInt(TestSupport.text(grid, R.id.tv_course_title).replaceAll("\\D", ""));
		} while (arrow == R.id.img_right ? to > from : to < from);
		// Copies the adapter into a final variable so the lambda can use it. The wait then needs
		// an adapter made after the last press and seven rows.
		Object made = before;
		TestSupport.waitUntil(() -> list.getAdapter() != made && list.getChildCount() == 7);
		return list;
	}

	@Test
	public void slotsCountAsPastByYearAndWeek() {
		logIn();
		MainMenuActivity menu = timetable();
		grid(menu, date("401"));
		// Week 1 of next year is in the future, so Tuesday period 4 opens the edit screen.
		turnOfYear(menu, R.id.img_right).getChildAt(3).findViewById(R.id.img_2).performClick();
		assertEquals(CourseEditActivity.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		turnOfYear(menu, R.id.img_left); // back to this year's last week
		// The second turn left crosses into last year. Its high week number still counts as past,
		// so the slot is refused.
		turnOfYear(menu, R.id.img_left).getChildAt(3).findViewById(R.id.img_2).performClick();
		assertEquals("不能为已过去的日期安排课程", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
	}

	@Test
	public void schedulingRefusesPastWeeksAndWantsAClass() {
		logIn();
		MainMenuActivity menu = timetable();
		grid(menu, date("401"));
		// Last week's Tuesday period 4 is past, so the slot is refused and nothing starts.
		tab(menu, "3").findViewById(R.id.img_left).performClick();
		ListView grid = grid(menu, date("404"));
		grid.getChildAt(3).findViewById(R.id.img_2).performClick();
		assertEquals("不能为已过去的日期安排课程", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		// a new grade drops the class until that grade's classes arrive
		Intent toEdit = new Intent().putExtra("date", "2099-01-05").putExtra("sort", "1").putExtra("weekday", "1").putExtra("week", "2");
		// Built directly with a future date and extras, so the past-date check does not apply.
		CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class, toEdit).setup().get();
		GridView grades = (GridView) edit.findViewById(R.id.gdview_grade), classes = (GridView) edit.findViewById(R.id.gdview_class);
		TestSupport.waitUntil(() -> classes.getChildCount() == 2);
		grades.performItemClick(grades.getChildAt(1), 1, 1);
		// Next is pressed right after changing grade, before that grade's classes arrive, so no
		// class is chosen and it asks for one.
		edit.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		// Once the second grade's single class is listed, next proceeds without tapping a class.
		TestSupport.waitUntil(() -> TestSupport.texts(classes).equals("二年级(1)班\n"));
		edit.findViewById(R.id.btn_next).performClick();
		Intent toRemark = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("NJ02 21", ((SemesterModel) toRemark.getSerializableExtra("grade")).getCode() + " "
				+ ((ClassModel) toRemark.getSerializableExtra("class")).getClass_id());
	}

	@Test
	public void aGradeOrClassBeyondTheVisibleCellsCanBeChosen() {
		logIn();
		// Adds 80 grades under textbook 111 and 80 classes of NJ01. With the two seeded classes,
		// the class grid then holds 82 items.
		for (int i = 1; i <= 80; i++) { // more grades of the textbook and classes of 一年级 than the grids show
			server.tables.get("nodes").add(new Gson().fromJson("{id:'9" + i + "',code:'NJ9" + i + "',name:'年级" + i + "',parent:'111'}", JsonObject.class));
			server.tables.get("classes").add(new Gson().fromJson("{class_id:'9" + i + "',class_name:'" + i + "班',school_id:'1',grade_code:'NJ01'}", JsonObject.class));
		}
		Intent toEdit = new Intent().putExtra("date", "2099-01-05").putExtra("sort", "1").putExtra("weekday", "1").putExtra("week", "2");
		CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class, toEdit).setup().get();
		GridView classes = (GridView) edit.findViewById(R.id.gdview_class);
		TestSupport.waitUntil(() -> classes.getCount() == 82 && classes.getChildCount() > 0);
		tapBelowTheFirstVisibleRow(classes);
		edit.findViewById(R.id.btn_next).performClick();
		Intent toRemark = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The chosen class must be the one at the tapped position, not the one at child index 1.
		assertEquals(((ClassModel) classes.getItemAtPosition(classes.getFirstVisiblePosition() + 1)).getClass_id(),
				((ClassModel) toRemark.getSerializableExtra("class")).getClass_id());
		GridView grades = (GridView) edit.findViewById(R.id.gdview_grade);
		// The same check runs on the grade grid.
		tapBelowTheFirstVisibleRow(grades);
	}

	/** Scrolls the grid to its end and taps the second visible cell, which alone is then marked. */
	private static void tapBelowTheFirstVisibleRow(GridView grid) {
		// Scrolls to the end so that child indexes no longer equal positions.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int first = grid.getFirstVisiblePosition();
		// Confirms the grid really scrolled and shows fewer children than it has items.
		assertTrue(first > 0 && grid.getChildCount() < grid.getCount());
		grid.performItemClick(grid.getChildAt(1), first + 1, first + 1);
		// Only child 1's name is marked; a mark tied to the wrong view would show on another cell.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(i == 1, grid.getChildAt(i).findViewById(R.id.tv_name).getBackground() != null);
		}
	}
}
