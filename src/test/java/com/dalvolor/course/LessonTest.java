/*
 * Tests a timetable lesson's screen, CourserInfoActivity, opened by lesson id, and its four
 * ViewPager tabs. The tab helper selects a page and waits until the fragment the pager tagged for
 * that position is resumed, then reads its view. Screens started for a result are built from the
 * intent the earlier screen sent. TestSupport.returnResult then hands their result back. Every
 * test starts with the backend, a chosen textbook and a logged-in teacher from setUp. The h800dp
 * qualifier gives a tall screen, which matters because ListView child counts include only rows
 * laid out on screen.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.returnResult;
import static com.dalvolor.course.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvolor.course.activity.AddAnswerActivity;
import com.dalvolor.course.activity.CourseAddImpressionActivity;
import com.dalvolor.course.activity.CourseAddRecordActivity;
import com.dalvolor.course.activity.CourseImpressStudentActivity;
import com.dalvolor.course.activity.CourseImpressionInfoActivity;
import com.dalvolor.course.activity.CourseRecordInfoActivity;
import com.dalvolor.course.activity.CourserInfoActivity;
import com.dalvolor.course.activity.QuestionInfoActivity;
import com.dalvolor.course.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 40-44: a lesson of the timetable with its tabs: detail and record, impressions, evaluations, questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LessonTest {
	/**
	 * The backend of the current test, kept so tests can edit its tables and inspect the files
	 * uploaded to it.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// The backend must exist before any lesson screen is built, because every tab loads from
		// it.
		server = TestSupport.server();
		TestSupport.chooseTextbook();
		TestSupport.logIn(TestSupport.ZHANGSAN);
	}

	/** The lesson screen as a timetable cell opens it. */
	private static CourserInfoActivity lesson(String id) {
		// The "id" extra is the lesson id, such as "401", as a timetable cell passes it.
		return Robolectric.buildActivity(CourserInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	/** The view of the lesson's tab at position (0 detail, 1 impressions, 2 evaluations, 3 questions), once shown. */
	private static View tab(CourserInfoActivity lesson, int position) {
		ViewPager pager = (ViewPager) lesson.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		// The tag has the form FragmentPagerAdapter gives its pages, for example
		// "android:switcher:<pager id>:3" for the questions tab. The lookup therefore finds the
		// fragment made for that position.
		String tag = "android:switcher:" + R.id.pager + ":" + position;
		// Selecting a page attaches its fragment asynchronously; waiting until it is resumed means
		// its view exists.
		TestSupport.waitUntil(() -> lesson.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& lesson.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
		Fragment f = lesson.getSupportFragmentManager().findFragmentByTag(tag);
		return f.getView();
	}

	private static String html(WebView webview) {
		// Gives "" until the WebView has been loaded with data, so a contains check fails instead
		// of throwing, and waitUntil keeps polling.
		return shadowOf(webview).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webview).getLastLoadDataWithBaseURL().data;
	}

	private JsonObject course(String id) {
		// The first row of the server's courses table with that id; get() throws if there is none.
		return server.tables.get("courses").stream().filter(c -> c.get("id").getAsString().equals(id)).findFirst().get();
	}

	@Test
	public void lessonDetailShowsTheLessonAndItsRecord() {
		View info = tab(lesson("401"), 0);
		// The record and the class details are filled separately, so both are waited for before
		// reading.
		TestSupport.waitUntil(() -> text(info, R.id.tv_recored).length() > 0 && text(info, R.id.tv_class_name).length() > 0);
		// The date is taken from the server row, so the expected text follows whatever date the
		// table holds.
		assertEquals("一年级(1)班 第一实验小学 " + course("401").get("course_date").getAsString() + " 星期一 上课日：星期一 评分：8.5 分 认识交通标志",
				text(info, R.id.tv_class_name) + " " + text(info, R.id.tv_school_name) + " " + text(info, R.id.tv_course_time) + " "
						+ text(info, R.id.tv_courser_week) + " " + text(info, R.id.tv_course_allweek) + " " + text(info, R.id.tv_course_sore)
						+ " " + text(info, R.id.tv_courser_remark));
		assertEquals("学生能说出五种常见交通标志。", text(info, R.id.tv_recored));
		// Lesson 401 already has a record, so the add-record button is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.btn_recored).getVisibility());

		// opened again: the cached detail first, then the network's, whose remark replaces the cached one
		course("401").addProperty("course_remark", "认识交通标志（复习）");
		View again = tab(lesson("401"), 0);
		TestSupport.waitUntil(() -> text(again, R.id.tv_courser_remark).endsWith("（复习）"));
		assertEquals("认识交通标志（复习）", text(again, R.id.tv_courser_remark));
	}

	@Test
	public void lessonTabsComeBackForTheirLessonWhenTheScreenIsRecreated() {
		ActivityController<CourserInfoActivity> lesson = Robolectric.buildActivity(CourserInfoActivity.class,
				new Intent().putExtra("id", "401")).setup();
		// The detail tab is loaded before the others are made, so the recreation starts from a
		// filled screen.
		View info = tab(lesson.get(), 0);
		TestSupport.waitUntil(() -> text(info, R.id.tv_class_name).length() > 0);
		// Selecting the last tab makes all four tab fragments, so each is restored by the system
		// after recreation.
		tab(lesson.get(), 3); // all four tabs made
		lesson.recreate(); // as after a rotation: the system makes each tab again
		// Tabs are fetched from the new activity instance, because recreate() replaces the one
		// held before.
		ListView questions = (ListView) tab(lesson.get(), 3).findViewById(R.id.listview);
		ListView evaluations = (ListView) tab(lesson.get(), 2).findViewById(R.id.listview);
		ListView medals = (ListView) tab(lesson.get(), 1).findViewById(R.id.listview);
		View detail = tab(lesson.get(), 0);
		// Lesson 401 has one question, two evaluations and two medals. Each restored tab must
		// reload its own lesson's data to reach these counts.
		TestSupport.waitUntil(() -> questions.getChildCount() == 1 && evaluations.getChildCount() == 2 && medals.getChildCount() == 2
				&& text(detail, R.id.tv_courser_remark).length() > 0);
		assertEquals("一年级(1)班 认识交通标志", text(detail, R.id.tv_class_name) + " " + text(detail, R.id.tv_courser_remark));
		assertTrue(TestSupport.texts(questions).startsWith("禁止通行标志是什么颜色？\n"));
	}

	@Test
	public void lessonRecordIsWrittenWithAPhotoAndReadBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the camera saves
		CourserInfoActivity lesson = lesson("402");
		View info = tab(lesson, 0);
		// Lesson 402 has no record yet, so its add-record button appears once the detail loads.
		TestSupport.waitUntil(() -> info.findViewById(R.id.btn_recored).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.btn_recored).performClick();
		// The intent started for a result is kept, so the result can be returned against it later.
		Intent toAdd = shadowOf(lesson).getNextStartedActivityForResult().intent;
		CourseAddRecordActivity add = Robolectric.buildActivity(CourseAddRecordActivity.class, toAdd).setup().get();
		add.findViewById(R.id.btn_finish).performClick();
		// An empty record is refused with a toast before anything is sent.
		assertEquals("课堂记录内容不能为空", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.img_photo1).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(0); // the camera
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] photo = { 1, 2, 3, 4 };
		// Four bytes are written at the path the capture intent's EXTRA_OUTPUT uri names. The
		// result is then RESULT_OK with no data, as from a camera that saved to the given uri.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) add.findViewById(R.id.et_text)).setText("学生认识了消防标志。");
		add.findViewById(R.id.btn_finish).performClick();
		// The add screen's result is handed back to the lesson screen for the intent that started
		// it.
		returnResult(add, lesson, toAdd);
		// The add-record button hides again once the new record has been saved and reloaded.
		TestSupport.waitUntil(() -> info.findViewById(R.id.btn_recored).getVisibility() == View.GONE);
		assertEquals("学生认识了消防标志。", text(info, R.id.tv_recored));
		// The photo reached the server byte for byte.
		assertTrue(server.files.values().stream().anyMatch(f -> Arrays.equals(f, photo)));

		info.findViewById(R.id.tv_recored).performClick();
		// Tapping the record text opens the reader with a plain start, not one for a result.
		Intent toRead = shadowOf(lesson).getNextStartedActivity();
		CourseRecordInfoActivity read = Robolectric.buildActivity(CourseRecordInfoActivity.class, toRead).setup().get();
		WebView page = (WebView) read.findViewById(R.id.webview);
		TestSupport.waitUntil(() -> html(page).contains("学生认识了消防标志。"));
		// The reader's page names an uploaded image file ending in 0.jpg, apart from the record
		// text.
		assertTrue(html(page), html(page).contains("<img src=\"http://files.example/upload/") && html(page).contains("0.jpg"));
	}

	@Test
	public void recordPhotosSurviveTheScreenBeingRecreatedWhileTheCameraIsOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The add screen is built directly with course_id, and the controller is kept so it can
		// recreate the screen.
		ActivityController<CourseAddRecordActivity> screen = Robolectric.buildActivity(CourseAddRecordActivity.class,
				new Intent().putExtra("course_id", "402")).setup();
		byte[][] photos = { { 1, 2, 3, 4 }, { 5, 6, 7, 8 } };
		for (int i = 0; i < 2; i++) {
			CourseAddRecordActivity add = screen.get();
			// The first round fills the first photo slot and the second round the second.
			add.findViewById(i == 0 ? R.id.img_photo1 : R.id.img_photo2).performClick();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // the camera
			Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
			Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photos[i]);
			// The screen is recreated before the camera's result arrives, and the result goes to
			// the new instance with request code 1. Both photos are later found on the server only
			// if the capture's target path and the first photo are kept across recreation.
			shadowOf(screen.recreate().get()).callOnActivityResult(1, Activity.RESULT_OK, null); // recreated meanwhile
		}
		CourseAddRecordActivity add = screen.get();
		((EditText) add.findViewById(R.id.et_text)).setText("两张照片");
		add.findViewById(R.id.btn_finish).performClick();
		// Finishing marks that the record and its photos have been sent.
		TestSupport.waitUntil(add::isFinishing);
		assertTrue(server.files.values().stream().anyMatch(f -> Arrays.equals(f, photos[0])));
		assertTrue(server.files.values().stream().anyMatch(f -> Arrays.equals(f, photos[1])));
	}

	@Test
	public void impressionsAreShownAndAMedalIsAwarded() {
		CourserInfoActivity lesson = lesson("401");
		View impressions = tab(lesson, 1);
		ListView medals = (ListView) impressions.findViewById(R.id.listview);
		// The medal list and the lesson header load separately, so both are waited for.
		TestSupport.waitUntil(() -> medals.getChildCount() == 2 && text(impressions, R.id.tv_class_name).length() > 0);
		assertEquals("一年级(1)班 第一实验小学", text(impressions, R.id.tv_class_name) + " " + text(impressions, R.id.tv_school_name));
		// Each medal row reads its name, then how many pupils got it.
		assertEquals("积极发言\n1 人获得\n认真听讲\n2 人获得\n", TestSupport.texts(medals));
		// Position 1 is the second medal, 认真听讲, with two pupils.
		medals.performItemClick(medals.getChildAt(1), 1, 1);
		CourseImpressionInfoActivity medal = Robolectric.buildActivity(CourseImpressionInfoActivity.class,
				shadowOf(lesson).getNextStartedActivity()).setup().get();
		GridView students = (GridView) medal.findViewById(R.id.gdview);
		// The grid shows one cell for each of the medal's two pupils.
		TestSupport.waitUntil(() -> students.getChildCount() == 2);
		assertEquals("认真听讲 2 人获得", text(medal, R.id.tv_name) + " " + text(medal, R.id.tv_count));
		assertTrue(TestSupport.texts(students).contains("王小明\n") && TestSupport.texts(students).contains("李小红\n"));

		impressions.findViewById(R.id.btn_add).performClick();
		Intent toAdd = shadowOf(lesson).getNextStartedActivityForResult().intent;
		CourseAddImpressionActivity add = Robolectric.buildActivity(CourseAddImpressionActivity.class, toAdd).setup().get();
		ViewGroup last = (ViewGroup) add.findViewById(R.id.list_sjnl);
		// The last impression group filling marks that all the groups have loaded.
		TestSupport.waitUntil(() -> last.getChildCount() == 1);
		assertEquals("认真听讲\n专心致志\n", TestSupport.texts(add.findViewById(R.id.list_pdfz)));
		add.findViewById(R.id.btn_next).performClick();
		// Moving on without choosing an impression is refused.
		assertEquals("请选择一个印象", ShadowToast.getTextOfLatestToast());
		((ViewGroup) add.findViewById(R.id.list_sxfz)).getChildAt(0).performClick();
		add.findViewById(R.id.btn_next).performClick();
		Intent toStudents = shadowOf(add).getNextStartedActivityForResult().intent;
		CourseImpressStudentActivity choose = Robolectric.buildActivity(CourseImpressStudentActivity.class, toStudents).setup().get();
		ListView pupils = (ListView) choose.findViewById(R.id.listView);
		// The class has three pupils to choose from.
		TestSupport.waitUntil(() -> pupils.getChildCount() == 3);
		assertEquals("团结合作 王小明\n李小红\n陈小刚\n", text(choose, R.id.tv_menu_title) + " " + TestSupport.texts(pupils));
		pupils.getChildAt(0).performClick();
		// Choosing the first and third pupils is why the new medal reads two pupils.
		pupils.getChildAt(2).performClick();
		choose.findViewById(R.id.btn_sbumit).performClick();
		// Results are returned innermost first, the pupil screen to the add screen and then the
		// add screen to the lesson, reversing the order they were started in.
		returnResult(choose, add, toStudents);
		returnResult(add, lesson, toAdd);
		TestSupport.waitUntil(() -> medals.getChildCount() == 3);
		// The new medal row comes first in the list.
		assertTrue(TestSupport.texts(medals), TestSupport.texts(medals).startsWith("团结合作\n2 人获得\n"));
	}

	@Test
	public void evaluationsAreListedNewestFirst() {
		View evaluations = tab(lesson("401"), 2);
		ListView list = (ListView) evaluations.findViewById(R.id.listview);
		// Both evaluations must be laid out before their order can be read.
		TestSupport.waitUntil(() -> list.getChildCount() == 2);
		String texts = TestSupport.texts(list);
		// Newest first means the later reviewer's name and comment text come before the earlier
		// reviewer's name.
		assertTrue(texts, texts.indexOf("李小红") < texts.indexOf("希望多做游戏。") && texts.indexOf("希望多做游戏。") < texts.indexOf("王小明")
				&& texts.contains("讲得很生动，我记住了很多标志。"));
		// The empty-state background stays hidden when the list has rows.
		assertEquals(View.GONE, evaluations.findViewById(R.id.background).getVisibility());
	}

	@Test
	public void aReviewerWithoutAvatarShowsNoOtherAvatarInARecycledRow() {
		// User 2002's avatar is blanked so that one row has no avatar to load.
		server.tables.get("users").stream().filter(u -> u.get("user_id").getAsString().equals("2002")).findFirst().get().addProperty("avatar", "");
		View evaluations = tab(lesson("401"), 2);
		ListView list = (ListView) evaluations.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> list.getChildCount() == 2);
		// row 1, 王小明, once his avatar has loaded, reused for row 0, 李小红, who has none
		ImageView avatar = list.getChildAt(1).findViewById(R.id.img_comment_icon);
		// The wait lasts until row 1's image is no longer the img_empty placeholder, that is,
		// until its avatar has loaded.
		TestSupport.waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.img_empty);
		// Row 0 is asked for with row 1's view as convertView, as ListView recycling does.
		View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
		assertEquals("李小红", text(reused, R.id.tv_comment_name));
		// The recycled image view must show the no-icon drawable, not the avatar it showed before.
		assertEquals(R.drawable.dalvolor_no_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void lessonQuestionsOpenAndGetAnswered() {
		CourserInfoActivity lesson = lesson("401");
		View questions = tab(lesson, 3);
		ListView list = (ListView) questions.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> list.getChildCount() == 1);
		assertTrue(TestSupport.texts(list).startsWith("禁止通行标志是什么颜色？\n王小明\n"));
		// Tapping the only question opens it with a plain start.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toQuestion = shadowOf(lesson).getNextStartedActivity();
		// The type extra "course" marks a question asked on a lesson.
		assertEquals("course", toQuestion.getStringExtra("type"));
		QuestionInfoActivity question = Robolectric.buildActivity(QuestionInfoActivity.class, toQuestion).setup().get();
		ListView answers = (ListView) question.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> answers.getChildCount() == 2); // the question, one answer
		assertTrue(TestSupport.texts(answers).contains("禁止通行标志是红色圆圈。"));

		question.findViewById(R.id.btn_answer).performClick();
		Intent toAnswer = shadowOf(question).getNextStartedActivityForResult().intent;
		// Answering is started for a result, so the question screen can refresh when it returns.
		AddAnswerActivity answer = Robolectric.buildActivity(AddAnswerActivity.class, toAnswer).setup().get();
		((EditText) answer.findViewById(R.id.et_answer)).setText("红色圆圈，中间一道白横杠的是禁止驶入。");
		answer.findViewById(R.id.btn_finish).performClick();
		returnResult(answer, question, toAnswer);
		// The returned answer makes the question screen reload, giving one more row.
		TestSupport.waitUntil(() -> answers.getChildCount() == 3);
		assertTrue(TestSupport.texts(answers).contains("禁止驶入"));
	}
}
