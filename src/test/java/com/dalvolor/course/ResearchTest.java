/*
 * Robolectric tests of the research tab and what it opens: activity lists by type, an activity's
 * five tabs (info, videos, attachments, comments, reviews), writing comments and reviews, my
 * research with its pie charts, and paging. setUp gets the in-process backend, chooses a textbook
 * and logs a user in, so every test starts logged in. The pager keeps several pages, each with a
 * list of the same id. The helpers therefore find a list by a row text it shows on screen, tap
 * rows through the list itself, and build each started activity after checking its class. Results
 * are checked through the screens' texts, the backend's request log and its tables.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.ZHANGSAN;
import static com.dalvolor.course.TestSupport.pull;
import static com.dalvolor.course.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvolor.course.activity.AddCommentActivity;
import com.dalvolor.course.activity.AddReviewActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.MyResearchActivity;
import com.dalvolor.course.activity.ResearchInfoActivity;
import com.dalvolor.course.activity.ResearchReviewInfoActivity;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.activity.ViewResourceActivity;
import com.dalvolor.course.adapter.ResearchResourceAdapter;
import com.dalvolor.course.model.ResearchVideoModel;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.view.VideoPlayer;
import com.google.gson.JsonObject;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 26 to 32: research activities, their videos, attachments, comments and reviews, and my research. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {
	private BackendServer server;

	@Before
	public void setUp() {
		// Set before each test; the helpers read its request log.
		server = TestSupport.server();
		TestSupport.chooseTextbook();
		TestSupport.logIn(ZHANGSAN);
	}

	@Test
	public void job26_researchTabListsActivitiesByTypeAndOpensOne() {
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_2).performClick();
		// The list loads in the background, so the test waits for a row title to appear on screen.
		waitUntil(() -> texts(main).contains("交通安全公开课观摩"));
		String shown = texts(main);
		// The type tabs appear in this order, from the types the server returns for the subject.
		assertTrue(shown, shown.contains("全部\n集体备课\n听课评课\n专题研讨"));
		// The list is found through its first title; all four seeded activities are listed, newest
		// first.
		assertEquals("校园安全讲座|交通安全公开课观摩|消防安全集体备课|安全教育专题研讨", titles(list(main, "校园安全讲座")));
		assertTrue(requested("getType?insSubjectCode=GS0024"));

		clickTab(main, "集体备课");
		waitUntil(() -> list(main, "消防安全集体备课") != null);
		ListView list = list(main, "消防安全集体备课");
		// The second tab asks with inType=1, page 1 and 15 rows per page.
		assertTrue(requested("inSubject=GS0024&inPage=1&inOffset=15&inType=1"));
		assertEquals("消防安全集体备课", titles(list));
		Intent open = click(main, list, 0);
		assertEquals(ResearchInfoActivity.class.getName(), open.getComponent().getClassName());
		// The started intent carries activity_type 0 even though the list was asked for with
		// inType=1.
		assertEquals("202|0", open.getStringExtra("id") + "|" + open.getIntExtra("activity_type", -1));
		assertEquals("消防安全集体备课", open.getStringExtra("activity_title"));
	}

	@Test
	public void job26_aRecycledRowOfAnEarlierDayShowsTodaysEntryInTodaysColours() {
		// The start date is in seconds, so this activity falls on today.
		server.tables.get("activities").get(0).addProperty("activity_info_start_date", String.valueOf(System.currentTimeMillis() / 1000));
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_2).performClick();
		waitUntil(() -> texts(main).contains("交通安全公开课观摩"));
		ListView list = list(main, "校园安全讲座");
		// row 0 is tomorrow's talk, drawn muted; row 1 is today's lesson
		View today = list.getAdapter().getView(1, null, list), reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		// reused is row 1 drawn into the view first made for row 0, so colours left from the muted
		// row would show up here.
		assertEquals("交通安全公开课观摩", ((TextView) reused.findViewById(R.id.tv_title)).getText().toString());
		// Each date text must have the same colour as in a freshly built row 1.
		for (int id : new int[] { R.id.tv_time, R.id.tv_year, R.id.tv_day }) {
			assertEquals(((TextView) today.findViewById(id)).getCurrentTextColor(), ((TextView) reused.findViewById(id)).getCurrentTextColor());
		}
	}

	@Test
	public void job27_activityShowsItsInfoAndPreviews() {
		// Type 0 opens the activity without the list screen in front.
		ResearchInfoActivity info = openActivity("201", 0, "交通安全公开课观摩");
		// The preview fills from several requests, so the test waits for both the review and the
		// comment text.
		waitUntil(() -> texts(info).contains("评课记录") && texts(info).contains("这次公开课收获很大。"));
		String shown = texts(info);
		// The title and the five tab labels come first, in pager order.
		assertTrue(shown, shown.startsWith("返回\n交通安全公开课观摩\n简介\n视频\n附件\n评论\n心得\n"));
		assertTrue(shown.contains("8.5") && shown.contains("观摩一年级交通安全公开课，课后集中评课。") && shown.contains("观看直播"));
		// tv_count shows 3.
		assertEquals("3", ((TextView) info.findViewById(R.id.tv_count)).getText().toString());
		assertTrue(shown.contains("消防演练实录\n交通安全示范课") && shown.contains("安全标志小测验.pdf"));
		assertTrue(shown.contains("观摩交通安全课有感") && shown.contains("李四"));

		// an attachment of the preview opens as a resource of its extension, without the dot
		Intent attachment = click(info, info.findViewById(R.id.resource_listview), 1);
		// The id and the type are passed as serializable extras; the type is the file's extension.
		assertEquals("102", attachment.getSerializableExtra("id"));
		assertEquals("doc", attachment.getSerializableExtra("type"));
		// The more button moves the pager to index 4, the reviews tab.
		info.findViewById(R.id.tv_btn_more_review).performClick();
		assertEquals(4, info.getPager().getCurrentItem());
	}

	@Test
	public void job27_activityAndEveryTabComeBackWhenTheSystemRecreatesTheScreen() {
		Intent intent = new Intent().putExtra("id", "201").putExtra("activity_type", 1).putExtra("activity_title", "交通安全公开课观摩");
		ActivityController<ResearchInfoActivity> screen = Robolectric.buildActivity(ResearchInfoActivity.class, intent).setup();
		// Visiting the attachments and reviews tabs makes the pager create their fragments, so all
		// five are present before recreation.
		clickTab(screen.get(), "附件");
		waitUntil(() -> list(screen.get(), "安全标志小测验.pdf") != null);
		clickTab(screen.get(), "心得");
		waitUntil(() -> list(screen.get(), "评课记录") != null);
		// all five tabs are in the fragment manager now; rotating there and back re-creates each of them twice, so
		// the tabs kept off screen are saved again before they are shown: first those before, then those after
		screen.recreate();
		screen.recreate();
		// After two recreations, the tabs before the current one must still load.
		clickTab(screen.get(), "简介");
		waitUntil(() -> texts(screen.get()).contains("观摩一年级交通安全公开课，课后集中评课。"));
		clickTab(screen.get(), "视频");
		waitUntil(() -> list(screen.get(), "消防演练实录") != null);
		// The tabs after the current one are checked with a second pair of recreations.
		screen.recreate();
		screen.recreate();
		ResearchInfoActivity info = screen.get();
		clickTab(info, "附件");
		waitUntil(() -> list(info, "安全标志小测验.pdf") != null);
		clickTab(info, "评论");
		waitUntil(() -> list(info, "这次公开课收获很大。") != null);
		clickTab(info, "心得");
		waitUntil(() -> list(info, "评课记录") != null);
		// The write bar sits in the tab page that holds the list, two levels up, and is still
		// shown after recreation.
		assertTrue(((View) list(info, "评课记录").getParent().getParent()).findViewById(R.id.ly_write_msg).isShown());
	}

	@Test
	public void job28_videoOpensInThePlayerWithItsUrl() {
		ResearchInfoActivity info = openActivity("201", 0, "交通安全公开课观摩");
		clickTab(info, "视频");
		waitUntil(() -> list(info, "消防演练实录") != null);
		// Row 1 of the video list is resource 105, an mp4.
		Intent open = click(info, list(info, "消防演练实录"), 1);
		assertEquals("105|mp4", open.getSerializableExtra("id") + "|" + open.getSerializableExtra("type"));
		Activity resource = open(open, ResourceInfoActivity.class);
		waitUntil(() -> texts(resource).contains("交通安全示范课"));
		resource.findViewById(R.id.img_view_btn).performClick();
		// The dialog is the latest one shown for the view button, and its OK button goes on to the
		// viewer.
		Dialog notWifi = ShadowDialog.getLatestDialog();
		notWifi.findViewById(R.id.btn_ok).performClick();
		Activity view = open(started(resource), ViewResourceActivity.class);
		Intent play = started(view);
		// The viewer passes the file's full address to the player in the url extra.
		assertEquals("http://cdn.example/wenku/res105.mp4", play.getStringExtra("url"));
		Activity player = open(play, VideoPlayer.class);
		// The player shows the resource's title.
		assertTrue(texts(player).contains("交通安全示范课"));
	}

	@Test
	public void job29_attachmentOpensAsAResource() {
		ResearchInfoActivity info = openActivity("201", 0, "交通安全公开课观摩");
		clickTab(info, "附件");
		waitUntil(() -> list(info, "安全标志小测验.pdf") != null);
		ListView list = list(info, "安全标志小测验.pdf");
		// The icon comes from the drawable chosen for the pdf extension.
		ImageView icon = list.getChildAt(0).findViewById(R.id.img_resource_icon);
		assertEquals(R.drawable.list_pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// an empty entry in the list gets an empty row of its own
		ArrayList<ResearchVideoModel> withEmpty = new ArrayList<>(Arrays.asList((ResearchVideoModel) list.getAdapter().getItem(0), null));
		// The null entry is drawn into row 0's view, so a filled row must be cleared, leaving an
		// empty name.
		View empty = new ResearchResourceAdapter(info, withEmpty, TestSupport.app(), 1).getView(1, list.getChildAt(0), list);
		assertEquals("", ((TextView) empty.findViewById(R.id.tv_resource_name)).getText().toString());
		Intent open = click(info, list, 0);
		// Row 0 is resource 103, a pdf.
		assertEquals("103|pdf", open.getSerializableExtra("id") + "|" + open.getSerializableExtra("type"));
		Activity resource = open(open, ResourceInfoActivity.class);
		waitUntil(() -> texts(resource).contains("安全标志小测验"));
		ImageView type = resource.findViewById(R.id.img_file_icon);
		assertEquals(R.drawable.list_pdf, shadowOf(type.getDrawable()).getCreatedFromResId());

		// with no network the attachments last loaded are shown from the cache
		shadowOf(info.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// No wait here: with no network the attachments are shown from the cache as soon as the
		// tab is opened.
		ResearchInfoActivity offline = openActivity("201", 0, "交通安全公开课观摩");
		clickTab(offline, "附件");
		assertNotNull(list(offline, "安全标志小测验.pdf"));
	}

	@Test
	public void job30_commentIsWrittenAndShownInTheList() {
		ResearchInfoActivity info = openActivity("201", 0, "交通安全公开课观摩");
		clickTab(info, "评论");
		waitUntil(() -> list(info, "这次公开课收获很大。") != null);
		ListView list = list(info, "这次公开课收获很大。");
		((View) list.getParent().getParent()).findViewById(R.id.tv_write_msg).performClick();
		// The write button starts the comment screen, which is built from the started intent.
		AddCommentActivity add = open(started(info), AddCommentActivity.class);
		((TextView) add.findViewById(R.id.et_comment)).setText("  板书设计值得学习。 ");
		add.findViewById(R.id.btn_finish).performClick();
		waitUntil(add::isFinishing);
		// The new comment is expected at index 3; its text is trimmed and it has the
		// activity-comment type, the activity id and the writer's name.
		JsonObject row = server.tables.get("comments").get(3);
		assertEquals("yx_activity_comment|201|张三|板书设计值得学习。", str(row, "type") + "|" + str(row, "type_id") + "|"
				+ str(row, "real_name") + "|" + str(row, "comment_content"));

		// Pulling down reloads the comments, now two, with the new one first.
		pull(list, true);
		waitUntil(() -> list.getCount() == 2);
		// rows ends each row with a blank line, so splitting on it gives the first row.
		String first = rows(list).split("\n\n")[0] + "\n";
		assertTrue(first, first.startsWith("张三\n") && first.endsWith("板书设计值得学习。\n"));
	}

	@Test
	public void job31_reviewIsWrittenFromMyResearchAndReadInFull() {
		// Built with no intent: it lists the logged-in user's activities.
		MyResearchActivity mine = Robolectric.buildActivity(MyResearchActivity.class).setup().get();
		waitUntil(() -> list(mine, "交通安全公开课观摩") != null);
		ResearchInfoActivity info = open(click(mine, list(mine, "交通安全公开课观摩"), 0), ResearchInfoActivity.class);
		clickTab(info, "心得");
		waitUntil(() -> list(info, "评课记录") != null);
		ListView list = list(info, "评课记录");
		((View) list.getParent().getParent()).findViewById(R.id.tv_write_msg).performClick();
		AddReviewActivity add = open(started(info), AddReviewActivity.class);

		// With no text, the screen shows a toast and sends nothing.
		add.findViewById(R.id.btn_finish).performClick();
		assertEquals("心得内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("postActivityExperienceToDalvoLor"));

		String text = "公开课以游戏导入，学生对交通标志记得又快又牢，值得推广。";
		((TextView) add.findViewById(R.id.et_content)).setText(text);
		add.findViewById(R.id.btn_finish).performClick();
		waitUntil(add::isFinishing);
		// The review's title is the first 20 characters of its text.
		JsonObject blog = server.tables.get("blogs").get(3);
		assertEquals("201|1001|" + text.substring(0, 20), str(blog, "activity_id") + "|" + str(blog, "user_id") + "|" + str(blog, "blog_title"));

		pull(list, true);
		// Three reviews after the reload, with the new one first, showing its title and then the
		// author's name.
		waitUntil(() -> list.getCount() == 3);
		assertTrue(rows(list).startsWith(text.substring(0, 20) + "\n张三\n"));
		ResearchReviewInfoActivity review = open(click(info, list, 0), ResearchReviewInfoActivity.class);
		waitUntil(() -> texts(review).contains(text.substring(0, 20)));
		// The screen title is built from the author's name.
		assertTrue(texts(review).contains("张三的研修心得"));
		WebView content = review.findViewById(R.id.webview);
		// The web view gets the whole text, not the shortened title.
		assertEquals(text, shadowOf(content).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void job32_myActivitiesOpenWithTheirTitleAndStatisticsArePies() {
		// The login is replaced by a second user with user_id 1002, whose own activities are three
		// of the four seeded ones.
		TestSupport.logIn("{user_id:'1002',user_name:'lisi',role_code:'2',user_realname:'李四'}");
		MyResearchActivity mine = Robolectric.buildActivity(MyResearchActivity.class).setup().get();
		waitUntil(() -> list(mine, "校园安全讲座") != null);
		ListView list = list(mine, "校园安全讲座");
		assertEquals("校园安全讲座|交通安全公开课观摩|消防安全集体备课", titles(list));
		// My research asks getMyActivity with the user's id, page 1 and 15 rows, and not the
		// general list.
		assertTrue(requested("getMyActivity?subject_code=GS0024&user_id=1002&page=1&limit=15") && !requested("getListNew"));
		ResearchInfoActivity info = open(click(mine, list, 1), ResearchInfoActivity.class);
		assertEquals("交通安全公开课观摩", ((TextView) info.findViewById(R.id.tv_menu_title)).getText().toString());

		// The statistics tab draws its charts after its data loads, so the test waits for a chart
		// in the class box.
		clickTab(mine, "统计");
		waitUntil(() -> ((ViewGroup) mine.findViewById(R.id.ly_class_view)).getChildCount() > 0);
		// Two of three activities are of one type: 2/3 of 360 is 240 degrees and 1/3 is 120; the
		// labels show 66% and 33%.
		assertPie(mine.findViewById(R.id.ly_type_view), "活动类型统计", "听课评课(66%)", 240f, "集体备课(33%)", 120f);
		assertPie(mine.findViewById(R.id.ly_class_view), "活动类别统计", "校级(66%)", 240f, "区级(33%)", 120f);
	}

	@Test
	public void activityListPagesByNumberAndCommentsByOffsetFifteenAtATimeAndRefreshFromPageOne() {
		// 16 copies are made of activity row 2 and comment row 2; each gets a new time that is
		// older as i grows, so copy 16 is the last row listed.
		for (int i = 1; i <= 16; i++) {
			JsonObject a = server.tables.get("activities").get(2).deepCopy();
			a.addProperty("activity_info_id", String.valueOf(900 + i));
			a.addProperty("activity_info_title", "往期研讨" + i);
			a.addProperty("activity_info_start_date", String.valueOf(System.currentTimeMillis() / 1000 - 2000000 - i));
			server.tables.get("activities").add(a);
			JsonObject c = server.tables.get("comments").get(2).deepCopy();
			c.addProperty("comment_content", "往期留言" + i);
			c.addProperty("comment_time", String.valueOf(System.currentTimeMillis() / 1000 - 100000 - i));
			server.tables.get("comments").add(c);
		}
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_2).performClick();
		waitUntil(() -> list(main, "校园安全讲座") != null);
		// With 20 activities, the list loads 15 rows and then 5 more by page number; page 3 is
		// never asked for.
		assertPaging(list(main, "校园安全讲座"), 15, 20, "往期研讨16", "inPage=2&inOffset=15", "inPage=3");

		ResearchInfoActivity info = openActivity("201", 0, "交通安全公开课观摩");
		clickTab(info, "评论");
		waitUntil(() -> list(info, "这次公开课收获很大。") != null);
		// The activity has 17 comments: 15 rows, then 2 more fetched with an offset of 15; an
		// offset of 30 is never asked for.
		assertPaging(list(info, "这次公开课收获很大。"), 15, 17, "往期留言16", "start=15&limit=15&a=1", "start=30");
	}

	// ---- helpers

	/**
	 * Pulling up the list adds the next page, with lastRow, then only says there is no more; pulling down reloads page 1
	 * in place of all.
	 */
	private void assertPaging(ListView list, int first, int all, String lastRow, String nextPage, String beyond) {
		// first is the size of one page, and all is the total once the next page is added.
		assertEquals(first, list.getCount());
		pull(list, false);
		waitUntil(() -> list.getCount() == all);
		assertTrue(requested(nextPage));
		assertTrue(rows(list).contains(lastRow + "\n"));
		// With everything loaded, the second pull only shows the toast; beyond confirms no request
		// was sent.
		pull(list, false);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertFalse(requested(beyond));
		pull(list, true);
		// A refresh replaces all rows with page 1, so the count falls back to first.
		waitUntil(() -> list.getCount() == first);
	}

	private ResearchInfoActivity openActivity(String id, int type, String title) {
		// id, activity_type and activity_title are the extras the activity screen reads.
		Intent intent = new Intent().putExtra("id", id).putExtra("activity_type", type).putExtra("activity_title", title);
		return Robolectric.buildActivity(ResearchInfoActivity.class, intent).setup().get();
	}

	/** Clicks the tab of a PagerSlidingTabStrip that has this title and lets the pager scroll there. */
	private static void clickTab(Activity activity, String title) {
		// The strip's first child is the row that holds one text view for each tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (title.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
				strip.getChildAt(i).performClick();
				// the pager scrolls as frames are drawn, which Robolectric doesn't do: one late frame ends the scroll
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				View pager = activity.findViewById(R.id.pager);
				pager.computeScroll();
				pager.computeScroll();
				return;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** The list page (R.id.listView) on screen that holds a row with this text, or null. */
	private static ListView list(Activity activity, String text) {
		// The search starts at the window's root view, so lists inside fragments and pager pages
		// are found too.
		return find(activity.getWindow().getDecorView(), text);
	}

	private static ListView find(View v, String text) {
		// A list counts only if it has the id listView, is shown, has a visible part on screen and
		// has a row with the text; this skips pager pages that are kept but scrolled away.
		if (v instanceof ListView && v.getId() == R.id.listView && v.isShown() && v.getGlobalVisibleRect(new Rect())
				&& rows((ListView) v).contains(text)) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The search is depth-first, and the first match wins.
				ListView l = find(((ViewGroup) v).getChildAt(i), text);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Taps a row as the user does and returns the intent it started. */
	private static Intent click(Activity activity, ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is shifted by
		// getFirstVisiblePosition; the id passed is the position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return started(activity);
	}

	private static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails at once when nothing was started, rather than with a null pointer later.
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Builds the activity the intent starts, checking it is of this type. */
	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Checks the intent's target class before building, so a wrong screen fails with both
		// class names.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of every row of a list, as its adapter draws them, rows ending in an empty line. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Every row is drawn through the adapter, including rows off screen; the extra line
			// break leaves a blank line between rows, as in "A\nB\n\nC\n\n".
			b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return b.toString();
	}

	/** The titles of the rows of a list of activities. */
	private static String titles(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Titles are joined with "|", with none before the first, as in "A|B".
			b.append(i > 0 ? "|" : "").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText());
		}
		return b.toString();
	}

	private static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static String texts(View view) {
		return TestSupport.texts(view);
	}

	private boolean requested(String part) {
		// Matches any logged request that contains the text anywhere.
		return server.requests.stream().anyMatch(r -> r.contains(part));
	}

	private static String str(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	/** The chart in the box is a pie of these slices (label, sweep in degrees), as drawn. */
	private static void assertPie(View box, String title, Object... slices) {
		// The chart is the box's first child, and its content description holds the chart title.
		View chart = ((ViewGroup) box).getChildAt(0);
		assertTrue(chart instanceof GraphicalView);
		assertEquals(title, chart.getContentDescription());
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888));
		chart.layout(0, 0, 400, 500);
		// Drawing on a fixed 400 by 500 bitmap makes the shadow canvas record every text and arc
		// that is drawn.
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			text.append(drawn.getDrawnTextEvent(i).text).append('|');
		}
		// slices holds pairs of label and sweep, so there is one arc for each pair.
		assertEquals(slices.length / 2, drawn.getArcPaintHistoryCount());
		for (int i = 0; i < slices.length / 2; i++) {
			// Each arc's sweep is checked to within 0.01 degrees, and its label must be among the
			// drawn texts, each ended by "|".
			assertEquals((float) slices[2 * i + 1], drawn.getDrawnArc(i).sweepAngle, 0.01f);
			assertTrue(text.toString(), text.toString().contains(slices[2 * i] + "|"));
		}
	}
}
