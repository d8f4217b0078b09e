/*
 * Drives the app's resource screens under Robolectric against the BackendServer from TestSupport,
 * whose recorded requests and tables the tests read back. Static helpers log a teacher in, open
 * the main menu's resources tab, find the current pager page and its resource list, and poll until
 * rows arrive. Instance helpers find the newest request containing a fragment and flatten backend
 * table rows into one string. Each test taps through browsing, the detail screen, opening,
 * downloading, favouriting or rating, then checks both the screens and what reached the backend.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.pull;
import static com.dalvolor.course.TestSupport.text;
import static com.dalvolor.course.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.OpenFileActivity;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.activity.ResourceListActivity;
import com.dalvolor.course.activity.ResourceScoreDialogActivity;
import com.dalvolor.course.activity.ViewResourceActivity;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.fragment.TabResourceFragment;
import com.dalvolor.course.model.GradeCourseModel;
import com.dalvolor.course.model.ResourceModel;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.download.DownloadService;
import com.dalvolor.course.view.VideoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 17-23: browsing by type and by unit, the detail, opening, downloading, favourites and ratings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class ResourceTest {
	/**
	 * Read by sent and rows(String, String...) to see what the app asked for and what the backend
	 * stored.
	 */
	private final BackendServer server = TestSupport.server();

	@After
	public void removeDownloads() {
		// These are the two files the download and open tests write. delete simply returns false
		// when a file is absent, so tests that write nothing still tear down.
		for (String f : new String[] { "/sdcard/download/res101.ppt", CacheFileName.APP_CACHE_FILEPATH + "交通安全标志.ppt" }) {
			new File(f).delete();
		}
	}

	/** zhangsan logged in with 小学 生命与安全 人教版 chosen. */
	static void teacher() {
		TestSupport.chooseTextbook();
		TestSupport.logIn(TestSupport.ZHANGSAN);
	}

	/** The main menu on its resources tab, once the type tabs are shown. */
	static MainMenuActivity resourcesTab() {
		teacher();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The resources tab is the fragment tagged "0", which typeList and the grade tests look
		// up.
		menu.findViewById(R.id.tab_rb_1).performClick();
		// withText only matches a visible TextView, so this waits until the type tabs have
		// actually been filled in.
		TestSupport.waitUntil(() -> withText(menu.findViewById(R.id.tabs), "课件") != null);
		return menu;
	}

	/** The view of the current page of a pager whose pages are fragments of fm. */
	static View page(FragmentManager fm, ViewPager pager) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// page is found without the adapter. The result is null until that page's fragment or view
		// exists.
		Fragment f = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
		return f == null ? null : f.getView();
	}

	/** Taps a tab of the resources tab and gives its list once it has rows. */
	static ExpandableListView typeList(MainMenuActivity menu, String tab) {
		withText(menu.findViewById(R.id.tabs), tab).performClick();
		Fragment resources = menu.getSupportFragmentManager().findFragmentByTag("0");
		// The supplier is re-run on every poll because the page fragment may not exist yet when
		// the tab is tapped.
		return rows(() -> page(((TabResourceFragment) resources).getChildFragmentManager(),
				(ViewPager) resources.getView().findViewById(R.id.pager)));
	}

	static ExpandableListView rows(java.util.function.Supplier<View> page) {
		// A one-element array lets the lambda hand back the list it found, since a lambda cannot
		// assign a captured local.
		ExpandableListView[] list = new ExpandableListView[1];
		TestSupport.waitUntil(() -> {
			View v = page.get();
			// Stays null while the page has no view; a list with no adapter or no groups also
			// keeps the wait going.
			list[0] = v == null ? null : (ExpandableListView) v.findViewById(R.id.resource_list);
			return list[0] != null && list[0].getExpandableListAdapter() != null
					&& list[0].getExpandableListAdapter().getGroupCount() > 0;
		});
		return list[0];
	}

	/** Taps a row's expand icon and gives its operations row (download, rate, favourite, detail). */
	static View ops(ExpandableListView list, int group) {
		// getChildAt counts on-screen child views, not adapter positions, so the group index
		// matches only while the rows above it are collapsed and the list is at its top.
		list.getChildAt(group).findViewById(R.id.img_grade).performClick();
		// Runs the queued layout so the expanded child row exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The expanded group's single operations row is the view right after it.
		return list.getChildAt(group + 1);
	}

	static View withText(View root, String text) {
		// A depth-first search that returns the first match in child order. contentEquals compares
		// the CharSequence itself, so styled text still matches.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The last request (path?query) that contains part, or "". */
	String sent(String part) {
		// Scans a copy of the requests taken at this moment.
		List<String> l = new ArrayList<>(server.requests);
		// Walks backwards so the newest match wins. For example, job17 checks the page=1 request
		// sent by the refresh, not the earlier one.
		for (int i = l.size() - 1; i >= 0; i--) {
			if (l.get(i).contains(part)) {
				return l.get(i);
			}
		}
		// The empty string lets callers assert absence with assertEquals("", ...) and join several
		// results together.
		return "";
	}

	void assertSent(String part) {
		assertTrue("no request with " + part, sent(part).length() > 0);
	}

	/** The given fields of each row of a stand-in table, ":"-joined, one row after the other. */
	String rows(String table, String... fields) {
		// For example, two downloads rows give "1001:105 1001:101 ". Every row ends in a space,
		// which lets tests match on endsWith(" 102 ").
		StringBuilder b = new StringBuilder();
		for (JsonObject o : server.tables.get(table)) {
			for (int i = 0; i < fields.length; i++) {
				// If a field is missing, o.get returns null and the call throws.
				b.append(i > 0 ? ":" : "").append(o.get(fields[i]).getAsString());
			}
			b.append(' ');
		}
		return b.toString();
	}

	/** The detail screen as a list row opens it. */
	static ResourceInfoActivity detail(String id, String type) {
		// These are the same two extras that job17 sees a list row send.
		Bundle b = new Bundle();
		b.putSerializable("id", id);
		b.putSerializable("type", type);
		ResourceInfoActivity a = Robolectric.buildActivity(ResourceInfoActivity.class, new Intent().putExtras(b)).setup().get();
		// A non-empty title means the resource info answer has been shown.
		TestSupport.waitUntil(() -> text(a, R.id.tv_res_title).length() > 0);
		return a;
	}

	/** Runs the download service the activity started, as the system would, and gives the finished notification. */
	static Notification runDownload(Context from, int id) {
		// Started services are recorded on the application's shadow, not on the activity's.
		android.app.Application app = (android.app.Application) from.getApplicationContext();
		// The app may start the service only after a background request has finished.
		TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// Robolectric records service starts without running them, so the recorded intent is
		// handed to the service here.
		Robolectric.buildIntentService(DownloadService.class, intent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) from.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait also requires a contentIntent because callers tap it.
		TestSupport.waitUntil(() -> shadowOf(nm).getNotification(id) != null && shadowOf(nm).getNotification(id).contentIntent != null);
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void job17BrowseByTypePagesByFifteenWithHeadAndFootRefresh() {
		MainMenuActivity menu = resourcesTab();
		List<JsonObject> rows = server.tables.get("resources");
		for (int i = 1; i <= 15; i++) { // with 101, 107 and 109: 18 of type 课件, older than those
			// A deep copy keeps row 0 unchanged while the new rows inherit its type and other
			// fields.
			JsonObject r = rows.get(0).deepCopy();
			r.addProperty("id", String.valueOf(900 + i));
			r.addProperty("title", "课件" + i);
			r.addProperty("on_time", String.valueOf(1000 + i));
			rows.add(r);
		}
		ExpandableListView list = typeList(menu, "课件");
		// There are 18 matching rows but a page holds 15.
		assertEquals(15, list.getExpandableListAdapter().getGroupCount());
		assertSent("resource_type=1&page=1&page_size=15&order_filed=");
		// The newest resource comes first.
		assertTrue(TestSupport.texts(list).startsWith("交通安全标志\n"));

		// Pulling from the foot loads the next page, which adds the remaining 3 rows.
		pull(list, false);
		TestSupport.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 18);
		assertSent("resource_type=1&page=2&");
		pull(list, false);
		// Page 2 returned fewer than 15 rows, so a further pull only shows the toast and sends no
		// page 3 request.
		assertEquals("没有更多数据了", toast());
		assertEquals("", sent("resource_type=1&page=3&"));

		// Pulling from the head reloads page 1, and the list drops back to 15 rows.
		pull(list, true);
		TestSupport.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 15);
		assertTrue(sent("getResourceList").contains("resource_type=1&page=1&"));

		// Row 0 is resource 101, of type ppt.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(ResourceInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getExtras().get("id"));
		assertEquals("ppt", open.getExtras().get("type"));
	}

	@Test
	public void job18BrowseByGradeAndUnit() {
		MainMenuActivity menu = resourcesTab();
		Fragment resources = menu.getSupportFragmentManager().findFragmentByTag("0");
		ExpandableListView grades = (ExpandableListView) resources.getView().findViewById(R.id.grade_course_list);
		// each grade's units come from their own getUnit request
		TestSupport.waitUntil(() -> grades.getExpandableListAdapter() != null
				&& grades.getExpandableListAdapter().getChildrenCount(1) == 2);
		// Every grade is still collapsed, so only group titles show.
		assertEquals("一年级\n二年级\n三年级\n", TestSupport.texts(grades));
		grades.performItemClick(grades.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("一年级\n二年级\n第一单元 居家安全\n用电安全\n三年级\n", TestSupport.texts(grades));
		// After the expansion, child view 3 is the second-grade unit 用电安全.
		grades.performItemClick(grades.getChildAt(3), 3, 0);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ResourceListActivity.class.getName(), intent.getComponent().getClassName());

		FragmentActivity units = Robolectric.buildActivity(ResourceListActivity.class, intent).setup().get();
		ExpandableListView list = rows(() -> page(units.getSupportFragmentManager(), (ViewPager) units.findViewById(R.id.pager)));
		assertEquals("用电安全", text(units, R.id.tv_menu_title));
		assertTrue(TestSupport.texts(units.findViewById(R.id.tabs)).startsWith("全部\n课件\n教案\n"));
		assertTrue(TestSupport.texts(list).startsWith("用电安全课件\n"));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// nj=NJ02 is the second grade, nid=512 is the unit, and resource_type=0 is the 全部 tab.
		assertSent("getResourceList?id=&xd=XD01&xk=GS0024&bb=BB01&nj=NJ02&nid=512&user_id=&resource_type=0&");
	}

	@Test
	public void job18AUnitScreenRecreatedBeforeItsTypesArriveStillShowsThem() {
		teacher();
		// Gson's fromJson(String) reads leniently, so unquoted keys and single quotes parse.
		GradeCourseModel unit = new Gson().fromJson("{id:'512',node_title:'用电安全',xd:'XD01',xk:'GS0024',bb:'BB01',nj:'NJ02'}",
				GradeCourseModel.class);
		Intent open = new Intent().putExtra("grade", "二年级").putExtra("point", unit);
		FragmentActivity units;
		synchronized (server) { // the stand-in answers no request until the screen has been recreated
			// recreate destroys the activity and builds a new one, so the type answers must reach
			// the new instance.
			units = Robolectric.buildActivity(ResourceListActivity.class, open).setup().recreate().get();
		}
		// The tabs can only fill once the lock above is released.
		TestSupport.waitUntil(() -> TestSupport.texts(units.findViewById(R.id.tabs)).startsWith("全部\n课件\n教案\n"));
		assertEquals("用电安全", text(units, R.id.tv_menu_title));
	}

	@Test
	public void job18UnitsAreAskedForAndKeptByGradeAndTextbook() {
		MainMenuActivity menu = resourcesTab();
		ExpandableListView grades = (ExpandableListView) menu.getSupportFragmentManager().findFragmentByTag("0").getView()
				.findViewById(R.id.grade_course_list);
		TestSupport.waitUntil(() -> grades.getExpandableListAdapter() != null
				&& grades.getExpandableListAdapter().getChildrenCount(2) == 2);
		assertSent("getUnit?xd=XD01&xk=GS0024&bb=BB01&nj=NJ03"); // the third grade's request asks for that grade alone

		// 语文 of the same stage and edition: the same grade codes, no units
		TestSupport.app().setSubject(new Gson().fromJson("{id:'12',code:'GS0001',name:'语文'}", SemesterModel.class));
		TestSupport.app().setTextbook(new Gson().fromJson("{id:'121',code:'BB01',name:'人教版'}", SemesterModel.class));
		MainMenuActivity chinese = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		chinese.findViewById(R.id.tab_rb_1).performClick();
		// The request for the third grade shows that all three grades were asked for under the new
		// subject.
		TestSupport.waitUntil(() -> sent("getUnit?xd=XD01&xk=GS0001&bb=BB01&nj=NJ03").length() > 0);
		ExpandableListView none = (ExpandableListView) chinese.getSupportFragmentManager().findFragmentByTag("0").getView()
				.findViewById(R.id.grade_course_list);
		// All three grades are still listed, each with no units under it.
		TestSupport.waitUntil(() -> none.getExpandableListAdapter() != null && none.getExpandableListAdapter().getGroupCount() == 3);
		for (int grade = 0; grade < 3; grade++) {
			assertEquals(0, none.getExpandableListAdapter().getChildrenCount(grade));
		}
	}

	@Test
	public void job19DetailShowsTheResourceAndItsLatestComment() {
		teacher();
		ResourceInfoActivity a = detail("101", "ppt");
		TestSupport.waitUntil(() -> text(a, R.id.tv_comment_content).length() > 0);
		assertEquals("交通安全标志", text(a, R.id.tv_res_title));
		assertTrue(text(a, R.id.tv_res_upload_info).startsWith("张三 20"));
		assertEquals("ppt 524 k", text(a, R.id.tv_res_doc_info));
		assertEquals("标签：交通、标志", text(a, R.id.tv_res_label));
		// The bar shows the score out of 10 on 5 stars: 8.0 / 2 = 4.0.
		assertEquals("8.0", text(a, R.id.tv_resource_score)); // 16 over 2 ratings
		assertEquals(4.0f, ((RatingBar) a.findViewById(R.id.resource_star)).getRating(), 0.01);
		assertEquals("王五", text(a, R.id.tv_comment_username));
		assertEquals("标志图片可以再大一些。", text(a, R.id.tv_comment_content));
		// Resource 101 is asked for with cate_id 1, and the video in job20 with cate_id 5.
		assertSent("getResourceInfo?id=101&cate_id=1");
		assertSent("getCommentList?type=resource&type_id=101&start=1&limit=1");
	}

	@Test
	public void job20OpenADocumentInTheReaderAndAVideoInThePlayer() throws Exception {
		teacher();
		// Removing the cached copy makes the viewer download the file again.
		new File(CacheFileName.APP_CACHE_FILEPATH + "交通安全标志.ppt").delete();
		ResourceInfoActivity doc = detail("101", "ppt");
		doc.findViewById(R.id.img_view_btn).performClick();
		Activity viewer = Robolectric.buildActivity(ViewResourceActivity.class, shadowOf(doc).getNextStartedActivity()).setup().get();
		// The viewer finishes itself once it has started the reader.
		TestSupport.waitUntil(viewer::isFinishing);
		String[] progress = text(viewer, R.id.tv_pb_value).split("/");
		// A progress of "done/total" with equal halves means the download completed.
		assertEquals(progress[1], progress[0]);
		Intent reader = shadowOf(viewer).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
		// The cached file keeps the resource's .ppt name even though it holds the PDF rendition
		// fetched below.
		assertEquals(CacheFileName.APP_CACHE_FILEPATH + "交通安全标志.ppt", reader.getData().getPath());
		assertTrue(new String(Files.readAllBytes(new File(reader.getData().getPath()).toPath())).startsWith("%PDF"));
		assertSent("/wenku/res101.pdf");

		ResourceInfoActivity video = detail("105", "mp4");
		video.findViewById(R.id.img_view_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick(); // not on wifi: asked first
		assertSent("getResourceInfo?id=105&cate_id=5");
		// The player screen is built from the intent the detail screen started after the
		// confirmation.
		Activity player = Robolectric.buildActivity(ViewResourceActivity.class, shadowOf(video).getNextStartedActivity()).setup().get();
		Intent play = shadowOf(player).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://cdn.example/wenku/res105.mp4", play.getStringExtra("url"));
		assertEquals("交通安全示范课", play.getStringExtra("fileName"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job21DownloadFromTheDetailAndFromAListRow() {
		MainMenuActivity menu = resourcesTab();
		// Clears any earlier copy so the existence check below proves this download wrote the
		// file.
		new File("/sdcard/download/res101.ppt").delete();
		ResourceInfoActivity a = detail("101", "ppt");
		a.findViewById(R.id.btn_resource_download).performClick();
		// The notification id is the resource id, 101.
		Notification done = runDownload(a, 101);
		assertTrue(new File("/sdcard/download/res101.ppt").exists());
		// Row 105 was already in the table, and this download appended 101.
		assertEquals("1001:105 1001:101 ", rows("downloads", "user_id", "resource_id"));
		Intent tap = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(OpenFileActivity.class.getName(), tap.getComponent().getClassName());
		// Opening the screen the notification targets is what shows the toast.
		Robolectric.buildActivity(OpenFileActivity.class, tap).setup();
		assertEquals("交通安全标志 已下载到 /sdcard/download/res101.ppt", toast());

		ExpandableListView list = typeList(menu, "全部");
		ops(list, 1).findViewById(R.id.tv_d).performClick(); // 消防安全标志教案
		// The list-row download adds its own backend row.
		TestSupport.waitUntil(() -> rows("downloads", "resource_id").endsWith(" 102 "));
		// The local download list is written asynchronously, so the test waits for its second
		// entry.
		TestSupport.waitUntil(() -> ((List<ResourceModel>) ACache.get(menu).getAsObject(CacheFileName.LOCALRESOURCE)).size() == 2);
		List<ResourceModel> local = (List<ResourceModel>) ACache.get(menu).getAsObject(CacheFileName.LOCALRESOURCE);
		assertEquals("交通安全标志", local.get(0).getTitle());
		assertEquals("res102.doc", local.get(1).getFile_key());
		// runDownload already took the first started service, so this is the list row's.
		assertEquals("http://files.course-service.example/wenku/res102.doc",
				shadowOf(menu.getApplication()).getNextStartedService().getStringExtra("url"));
	}

	@Test
	public void job22FavouriteFromTheDetailAndFromAListRow() {
		MainMenuActivity menu = resourcesTab();
		ResourceInfoActivity a = detail("103", "pdf");
		a.findViewById(R.id.btn_resource_collection).performClick();
		TestSupport.waitUntil(() -> "收藏成功".equals(toast()));

		ExpandableListView list = typeList(menu, "全部");
		// Clears the detail screen's toast so it cannot satisfy the next wait.
		ShadowToast.reset();
		ops(list, 0).findViewById(R.id.tv_c).performClick(); // 交通安全标志
		TestSupport.waitUntil(() -> "收藏成功".equals(toast()));
		// Row 102 was already there, and 103 and 101 were added in that order.
		assertEquals("1001:102 1001:103 1001:101 ", rows("favs", "user_id", "resource_id"));
	}

	@Test
	public void job23RateFromTheDetailAndFromAListRow() {
		MainMenuActivity menu = resourcesTab();
		ResourceInfoActivity a = detail("101", "ppt");
		a.findViewById(R.id.tv_sore).performClick();
		Activity dialog = Robolectric.buildActivity(ResourceScoreDialogActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((RatingBar) dialog.findViewById(R.id.resource_zshl_star)).setRating(4);
		((RatingBar) dialog.findViewById(R.id.resource_ydty_star)).setRating(3);
		dialog.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil(dialog::isFinishing);
		assertEquals("评分成功", toast());
		// zs and ty carry the two bars' values, 4 and 3.
		assertTrue(sent("remarkResource").endsWith("user_id=1001&id=101&zs=4&ty=3"));
		ResourceInfoActivity again = detail("101", "ppt");
		TestSupport.waitUntil(() -> text(again, R.id.tv_resource_score).equals("7.67")); // (16 + 7) / 3

		ExpandableListView list = typeList(menu, "全部");
		ops(list, 1).findViewById(R.id.tv_s).performClick(); // 消防安全标志教案
		// Tapping the row's rate action starts the same dialog from the menu.
		Activity row = Robolectric.buildActivity(ResourceScoreDialogActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		((RatingBar) row.findViewById(R.id.resource_zshl_star)).setRating(5);
		((RatingBar) row.findViewById(R.id.resource_ydty_star)).setRating(5);
		row.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitUntil(row::isFinishing);
		// With ratings of 5 and 5, resource 102 shows 9.0.
		assertEquals("9.0", text(detail("102", "doc"), R.id.tv_resource_score));
	}

	@Test
	public void aGuestIsAskedToLogInBeforeFavouritingDownloadingOrRating() {
		// A textbook is chosen but nobody is logged in.
		TestSupport.chooseTextbook();
		ResourceInfoActivity a = detail("101", "ppt");
		for (int id : new int[] { R.id.btn_resource_collection, R.id.btn_resource_download, R.id.tv_sore }) {
			// Resetting on each pass ties the toast to the button just tapped.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("请先登录", toast());
		}
		// Neither a favourite request nor a download URL request was sent.
		assertEquals("", sent("favResource") + sent("getDownloadResourceUrl"));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
