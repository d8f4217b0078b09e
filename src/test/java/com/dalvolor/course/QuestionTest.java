/*
 * Robolectric tests of the Q&A square and what it leads to: listing and paging questions, reading
 * one with its answers, answering with photos, and asking a question with tags and a grade. Before
 * each test, setUp gets the in-process backend and chooses a textbook, so the square asks for a
 * fixed stage and subject. square, list and tap drive the main menu and its Q&A fragment the way
 * the user does. openQuestion builds on them to return the intent that opens a question by its
 * title. Photo slots are filled without a real camera or gallery: the test writes the camera's
 * output file itself and answers the gallery query with the Gallery provider. Stored rows are then
 * checked through last.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.ZHANGSAN;
import static com.dalvolor.course.TestSupport.pull;
import static com.dalvolor.course.TestSupport.text;
import static com.dalvolor.course.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolor.course.activity.AddAnswerActivity;
import com.dalvolor.course.activity.AddQuestionActivity;
import com.dalvolor.course.activity.AddQuestionChooseActivity;
import com.dalvolor.course.activity.AddTagActivity;
import com.dalvolor.course.activity.AnswerInfoActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.QuestionInfoActivity;
import com.dalvolor.course.fragment.TabQAndAFragment;
import com.dalvolor.course.server.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs 33-36: the Q&A square, reading a question and its answers, answering with photos, asking a question. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
	/**
	 * Set again in setUp before each test; its tables are seeded and read directly by the tests.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.chooseTextbook();
	}

	/** The main menu on its Q&A tab, once the square has loaded. */
	private MainMenuActivity square() {
		// Each call builds a new menu, so the started intents of one call are not mixed with those
		// of another.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The fifth radio button is the Q&A tab, and its fragment is tagged "4".
		menu.findViewById(R.id.tab_rb_5).performClick();
		// The list loads in the background; list returns null until the fragment and its view
		// exist, which is why the wait also checks for null.
		TestSupport.waitUntil(() -> list(menu) != null && list(menu).getAdapter().getCount() > 0);
		return menu;
	}

	/** The Q&A tab's fragment: FragmentTabHost tags the tabs by index. */
	private static TabQAndAFragment fragment(MainMenuActivity menu) {
		return (TabQAndAFragment) menu.getSupportFragmentManager().findFragmentByTag("4");
	}

	private static ListView list(MainMenuActivity menu) {
		TabQAndAFragment f = fragment(menu);
		// The null cases let callers poll before the tab is attached or its view is created.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview);
	}

	/** Taps a row of a list as the user does; returns the row's texts. */
	private static String tap(ListView list, int position) {
		// Asking the adapter for a new row works for positions that are not on screen; the click
		// then uses the position as the id too.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return TestSupport.texts(row);
	}

	/** The square's row with that title, tapped: the intent that opens the question. */
	private Intent openQuestion(String title) {
		MainMenuActivity menu = square();
		ListView list = list(menu);
		// The first row whose text contains the title is tapped, so a title that is part of
		// another would match that one.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (TestSupport.texts(list.getAdapter().getView(i, null, list)).contains(title)) {
				tap(list, i);
				return shadowOf(menu).getNextStartedActivity();
			}
		}
		throw new AssertionError("no question " + title);
	}

	/**
	 * Reads the last row of the table, where new rows are appended; an empty table throws instead
	 * of returning null.
	 */
	private String last(String table, String field) {
		List<JsonObject> rows = server.tables.get(table);
		JsonObject o = rows.get(rows.size() - 1);
		return o.get(field).getAsString();
	}

	@Test
	public void squareListsTheQuestionsOfTheStageAndSubjectAndOpensOne() {
		MainMenuActivity menu = square();
		ListView list = list(menu);
		// Three seeded questions match this stage and subject.
		assertEquals(3, list.getAdapter().getCount());
		// The first request asks for page 1 with 15 questions per page.
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("m/getQuestionList?xd=XD01&xk=GS0024") && r.contains("page=1&num=15")));
		String row = tap(list, 0);
		// A row shows the title, then the asker's name on its own line.
		assertTrue(row, row.startsWith("禁止通行标志是什么颜色？\n王小明\n"));
		Intent it = shadowOf(menu).getNextStartedActivity();
		assertEquals(QuestionInfoActivity.class.getName(), it.getComponent().getClassName());
		// The intent carries the question's id and the type "question" as string extras.
		assertEquals("303", it.getStringExtra("id"));
		assertEquals("question", it.getStringExtra("type"));
	}

	private long pages() {
		// Every request to the list is counted, so a refresh would count as a page too.
		return server.requests.stream().filter(r -> r.contains("getQuestionList")).count();
	}

	@Test
	public void squarePagesFifteenAtATimeUntilTheCount() {
		// Gson reads the single-quoted fields leniently; the 14 extras and 3 seeded rows make 17,
		// which is one full page of 15 and a second page of 2.
		for (int i = 1; i <= 14; i++) {
			server.tables.get("questions").add(new Gson().fromJson("{id:'" + i + "',title:'问题" + i + "',time:'" + i + "',xd:'XD01',xk:'GS0024'}", JsonObject.class));
		}
		MainMenuActivity menu = square();
		assertEquals(15, list(menu).getAdapter().getCount());
		pull(list(menu), false);
		TestSupport.waitUntil(() -> list(menu).getAdapter().getCount() == 17);
		// Two list requests: the first page and the one asked for by the pull.
		assertEquals(2, pages());
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("getQuestionList") && r.contains("page=2&num=15")));
		// With all 17 rows loaded, another pull sends no request and only shows the no-more-data
		// toast.
		pull(list(menu), false);
		assertEquals(2, pages());
		assertEquals("没有更多数据了", toast());
	}

	@Test
	public void questionShowsItsAnswersAndTagsAndAnAnswerOpensInFull() {
		QuestionInfoActivity q = Robolectric.buildActivity(QuestionInfoActivity.class, openQuestion("如何给一年级学生讲解交通标志？")).setup().get();
		// The menu title is built from the asker's name.
		assertEquals("李四的提问", text(q, R.id.tv_menu_title));
		ListView list = q.findViewById(R.id.listview);
		assertEquals("交通\n标志\n", TestSupport.texts(q.findViewById(R.id.list_tags)));
		// Three rows: the question itself first, then its two answers.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).startsWith("如何给一年级学生讲解交通标志？\n"));
		tap(list, 0); // the question itself opens nothing
		assertNull(TestSupport.nextStarted(q));
		// An answer row shows the author, a relative time, then the text.
		String row = tap(list, 1);
		assertTrue(row, row.startsWith("王五\n1小时前\n结合上学路上的真实标志拍照讲解。"));

		Intent it = shadowOf(q).getNextStartedActivity();
		assertEquals("3102", it.getStringExtra("id"));
		AnswerInfoActivity a = Robolectric.buildActivity(AnswerInfoActivity.class, it).setup().get();
		assertEquals("王五的回答", text(a, R.id.tv_title));
		assertEquals("李四的提问", text(a, R.id.tv_menu_title));
		// The answer text reaches the web view only after the detail request, so the test waits
		// for that request first.
		TestSupport.waitUntil(() -> server.requests.stream().anyMatch(r -> r.endsWith("m/getAnswerDetail?id=3102")));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("结合上学路上的真实标志拍照讲解。"));
		// After recreation both titles are shown again from the same intent.
		AnswerInfoActivity turned = Robolectric.buildActivity(AnswerInfoActivity.class, it).setup().recreate().get();
		assertEquals("王五的回答", text(turned, R.id.tv_title));
		assertEquals("李四的提问", text(turned, R.id.tv_menu_title));
	}

	/** The gallery: one picture row, its file path in column 1 as the app reads it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before the provider is created; it keeps its value across
		 * tests in the same JVM.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Column 1 is _data, the file path the app reads from the cursor.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			// The row's _id is the last segment of the queried URI, "7" for the URI this test
			// passes back.
			c.addRow(new Object[] { uri.getLastPathSegment(), path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the photo dialog of a slot and picks camera (0) or gallery (1): the started intent. */
	private static IntentForResult photo(AddAnswerActivity add, int slot, int item) {
		add.findViewById(slot).performClick();
		// Item 0 of the dialog is the camera and item 1 is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(add).getNextStartedActivityForResult();
	}

	@Test
	public void answerWithPhotosIsSentAsMultipartAndListed() throws Exception {
		TestSupport.logIn(ZHANGSAN);
		// The state is set to mounted so storage checks in the app pass before a photo is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionInfoActivity q = Robolectric.buildActivity(QuestionInfoActivity.class, openQuestion("消防演练多久组织一次合适？")).setup().get();
		ListView list = q.findViewById(R.id.listview);
		// Question 302's answer list must be requested before the answer button is used.
		TestSupport.waitUntil(() -> server.requests.stream().anyMatch(r -> r.contains("getAnswerList?qid=302")));
		q.findViewById(R.id.btn_answer).performClick();
		IntentForResult open = shadowOf(q).getNextStartedActivityForResult();
		AddAnswerActivity add = Robolectric.buildActivity(AddAnswerActivity.class, open.intent).setup().get();
		((TextView) add.findViewById(R.id.et_answer)).setText("每月一次，配合消防日。");

		IntentForResult camera = photo(add, R.id.img_photo1, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera would write to the URI in EXTRA_OUTPUT; the test writes three bytes there
		// itself and then reports RESULT_OK.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// Two bytes, which is the length checked on the uploaded copy below.
		File picked = File.createTempFile("gallery", ".jpg");
		Files.write(picked.toPath(), new byte[] { 4, 5 });
		Gallery.path = picked.getPath();
		// MediaStore content URIs use the "media" authority, so the app's query for the picked
		// image is answered by Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		IntentForResult gallery = photo(add, R.id.img_photo2, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

		add.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(add::isFinishing);
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals("302", last("answers", "question_id"));
		assertEquals("1001", last("answers", "user_id"));
		String html = last("answers", "answer_content");
		// Two img tags split the HTML into three parts: the paragraph and one part for each photo.
		assertTrue(html, html.startsWith("<p>每月一次，配合消防日。</p><img src=") && html.split("<img").length == 3);
		// An upload is stored under its slot number and its local path with the slashes removed:
		// /a/b.jpg in slot 1 becomes /upload/1_ab.jpg.
		assertTrue(server.files.containsKey("/upload/1_" + shot.getPath().replace("/", "")));
		assertEquals(2, server.files.get("/upload/2_" + picked.getPath().replace("/", "")).length);

		// Result code 1 makes the question screen reload its answers.
		shadowOf(q).receiveResult(open.intent, 1, null);
		// Two rows: the question and the new answer.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		// A new answer shows its author, then the label for a time just now.
		assertTrue(TestSupport.texts(list.getAdapter().getView(1, null, list)).startsWith("张三\n刚刚\n每月一次，配合消防日。"));
	}

	@Test
	public void answeringNeedsALogInAndText() {
		// setUp logs nobody in, so the answer button only shows a toast.
		QuestionInfoActivity q = Robolectric.buildActivity(QuestionInfoActivity.class, openQuestion("消防演练多久组织一次合适？")).setup().get();
		q.findViewById(R.id.btn_answer).performClick();
		assertEquals("请先登录", toast());
		assertNull(shadowOf(q).getNextStartedActivity());

		TestSupport.logIn(ZHANGSAN);
		q.findViewById(R.id.btn_answer).performClick();
		AddAnswerActivity add = Robolectric.buildActivity(AddAnswerActivity.class, shadowOf(q).getNextStartedActivity()).setup().get();
		((TextView) add.findViewById(R.id.et_answer)).setText("  ");
		add.findViewById(R.id.btn_finish).performClick();
		assertEquals("内容不能为空", toast());
		assertFalse(add.isFinishing());
		// Neither check reaches the server.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("addAnswer")));
	}

	/** Ticks the row of the choose screen's tag list that shows the word. */
	private static void tick(ListView tags, String word) {
		// Only an exact match of one line passes, so a word that is the start of a longer tag does
		// not tick it.
		Adapter a = tags.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, tags);
			if (TestSupport.texts(row).equals(word + "\n")) {
				// The row handles its own click, so it is clicked directly rather than through the
				// list.
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no tag " + word);
	}

	@Test
	public void askedQuestionIsPostedWithItsTagsAndGradeAndShowsInTheSquare() {
		TestSupport.logIn(ZHANGSAN);
		MainMenuActivity menu = square();
		// The text button at the right of the menu starts the ask screen.
		menu.findViewById(R.id.menu_right_btn_text).performClick();
		Intent it = shadowOf(menu).getNextStartedActivity();
		AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class, it).setup().get();
		((TextView) ask.findViewById(R.id.tv_question)).setText("怎样让学生记住消防标志？");
		// The counter shows 88 for the 12 characters typed; 12 + 88 = 100.
		assertEquals("88", text(ask, R.id.tv_count));
		ask.findViewById(R.id.btn_next).performClick();
		IntentForResult next = shadowOf(ask).getNextStartedActivityForResult();

		AddQuestionChooseActivity choose = Robolectric.buildActivity(AddQuestionChooseActivity.class, next.intent).setup().get();
		ListView tags = choose.findViewById(R.id.list_tags), grades = choose.findViewById(R.id.list_grade);
		// The tag adapter is set only after loading, and the grade list has three rows.
		TestSupport.waitUntil(() -> tags.getAdapter() != null && grades.getAdapter().getCount() == 3);
		tick(tags, "消防");
		// This row opens the screen for a tag of the user's own.
		choose.findViewById(R.id.ly_tags).performClick();
		IntentForResult own = shadowOf(choose).getNextStartedActivityForResult();
		AddTagActivity tag = Robolectric.buildActivity(AddTagActivity.class, own.intent).setup().get();
		((TextView) tag.findViewById(R.id.tv_tag)).setText("安全教育");
		tag.findViewById(R.id.btn_finish).performClick();
		assertTrue(tag.isFinishing());
		// The tag screen's result code is passed back by hand; after that the new tag is listed
		// and can be ticked.
		shadowOf(choose).receiveResult(own.intent, shadowOf(tag).getResultCode(), null);
		tick(tags, "安全教育");
		// Grade row 1 is stored as NJ02.
		grades.performItemClick(grades.getAdapter().getView(1, null, grades), 1, 1);
		// This option is tapped before finishing, and the stored question below has is_help 1.
		choose.findViewById(R.id.ly_other2).performClick();
		choose.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(choose::isFinishing);

		assertEquals("怎样让学生记住消防标志？", last("questions", "title"));
		assertEquals("NJ02", last("questions", "nj"));
		// Tags are joined with a comma in the order they were ticked.
		assertEquals("消防,安全教育", last("questions", "tags"));
		assertEquals("1", last("questions", "is_help"));
		assertEquals("张三", last("questions", "user_name"));
		// The ask screen finishes once the choose screen's result reaches it.
		shadowOf(ask).receiveResult(next.intent, shadowOf(choose).getResultCode(), null);
		assertTrue(ask.isFinishing());

		// Pulling down reloads from page 1, and the new question is listed first.
		pull(list(menu), true);
		TestSupport.waitUntil(() -> list(menu).getAdapter().getCount() == 4);
		assertTrue(TestSupport.texts(list(menu).getAdapter().getView(0, null, list(menu))).startsWith("怎样让学生记住消防标志？\n张三\n"));
	}

	@Test
	public void askingChecksTheTextTagsGradeAndOwnTag() {
		TestSupport.logIn(ZHANGSAN);
		// Started with no intent and nothing typed.
		AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
		ask.findViewById(R.id.btn_next).performClick();
		assertEquals("问题内容不能为空", toast());

		AddQuestionChooseActivity choose = Robolectric.buildActivity(AddQuestionChooseActivity.class,
				new Intent().putExtra("content", "交通标志怎么教学生")).setup().get();
		ListView tags = choose.findViewById(R.id.list_tags), grades = choose.findViewById(R.id.list_grade);
		TestSupport.waitUntil(() -> tags.getAdapter() != null && grades.getAdapter().getCount() == 3);
		// Each missing choice gives its own toast, tags first, then grade.
		choose.findViewById(R.id.btn_finish).performClick();
		assertEquals("请选择价值标签", toast());
		tick(tags, "交通");
		choose.findViewById(R.id.btn_finish).performClick();
		assertEquals("请选择年级", toast());
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("addQuestion")));

		AddTagActivity tag = Robolectric.buildActivity(AddTagActivity.class).setup().get();
		// The rejected cases are: empty, HTML, a hyphen, one character and thirteen characters, so
		// only lengths 2 to 12 pass the length rule.
		String[][] cases = { { "", "标签不能为空" }, { "<b>安全</b>", "标签不能包含HTML标签" }, { "安全-教育", "标签只能包含中文、字母和数字" },
				{ "安", "标签长度应为2到12个字" }, { "一二三四五六七八九十一二三", "标签长度应为2到12个字" } };
		for (String[] c : cases) {
			((TextView) tag.findViewById(R.id.tv_tag)).setText(c[0]);
			tag.findViewById(R.id.btn_finish).performClick();
			// The input is the assert message, so a failure names the case.
			assertEquals(c[0], c[1], toast());
		}
		// The screen stays open after every rejected tag.
		assertFalse(tag.isFinishing());
	}
}
