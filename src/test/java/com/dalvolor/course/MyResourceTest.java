/*
 * Robolectric tests of a resource's comment list and of the "my resources" screen, run against the
 * in-process backend from TestSupport.server(). The tests seed its tables before opening a screen,
 * then read its request log and tables to check what the app sent and stored. The first test goes
 * from a resource's detail screen to its comment list, through paging and writing a comment, and
 * back to a reloaded list. The second recreates the comment screen, and the third favourites and
 * downloads a resource, then checks each tab of the screen. All three share one fixed download
 * path, which is removed after each test.
 */
package com.dalvolor.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalvolor.course.activity.AddCommentActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.MyResourceActivity;
import com.dalvolor.course.activity.ResourceCommentActivity;
import com.dalvolor.course.activity.ResourceInfoActivity;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.ACache;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** Jobs 24 and 25: a resource's comments, and my resources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class MyResourceTest {
	/**
	 * JUnit builds a new instance for each test method, so this is obtained once per test; its
	 * tables and requests are read and changed directly.
	 */
	private final BackendServer server = TestSupport.server();

	/**
	 * The third test downloads resource 101 to this fixed path, so deleting it here keeps a failed
	 * run from leaving the file for the next test; a missing file is ignored.
	 */
	@After
	public void removeDownloads() {
		new File("/sdcard/download/res101.ppt").delete();
	}

	@Test
	public void job24CommentsArePagedAndANewOneIsListed() {
		ResourceTest.teacher();
		List<JsonObject> comments = server.tables.get("comments");
		for (int i = 1; i <= 14; i++) { // 16 on resource 101, older than the two of the seed
			// A deep copy keeps row 0's type and type_id, so each copy is attached to the same
			// resource; only the text and the time change.
			JsonObject c = comments.get(0).deepCopy();
			c.addProperty("comment_content", "旧评论" + i);
			c.addProperty("comment_time", String.valueOf(1000 + i));
			comments.add(c);
		}
		ResourceInfoActivity detail = ResourceTest.detail("101", "ppt");
		detail.findViewById(R.id.ly_comment).performClick();
		ResourceCommentActivity list = Robolectric.buildActivity(ResourceCommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.listView);
		// The first page holds at most 15 rows, so one comment of the 16 is left for the next
		// page.
		TestSupport.waitUntil(() -> rows.getCount() == 15);
		// The copies have times 1001 to 1014, older than the seeded rows, so the top row is still
		// a seeded comment.
		assertTrue(TestSupport.texts(rows.getChildAt(0)).contains("标志图片可以再大一些。"));
		// Passing false pulls up for the next page, as assertPaging in ResearchTest shows; true
		// reloads from page 1.
		TestSupport.pull(rows, false);
		TestSupport.waitUntil(() -> rows.getCount() == 16);
		// Here start counts pages, not rows: the second page is start=2 with limit 15, not an
		// offset of 15.
		assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("type=resource&type_id=101&start=2&limit=15&res=1")));

		list.findViewById(R.id.tv_write_msg).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
		// With the box empty the screen only shows a toast and stays open.
		add.findViewById(R.id.btn_finish).performClick();
		assertEquals("内容不能为空", TestSupport.toast());
		((android.widget.EditText) add.findViewById(R.id.et_comment)).setText(" 很实用 ");
		add.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(add::isFinishing);
		// Result code 1 is the same code that is passed back to the list below, and it makes the
		// list reload.
		assertEquals(1, shadowOf(add).getResultCode());
		// getChildAt counts from the first visible row, so the list is scrolled to the top before
		// the reload is checked.
		rows.setSelection(0);
		// Activities built with separate controllers are not linked, so the result has to be
		// handed to the list by hand.
		shadowOf(list).receiveResult(write, 1, null);
		// The count drops back from 16 to 15 because the reload fetches page 1 again and replaces
		// all rows, with the new comment on top.
		TestSupport.waitUntil(() -> rows.getCount() == 15 && TestSupport.texts(rows.getChildAt(0)).contains("很实用"));
		// The row starts with the logged-in user's real name, followed by a line break.
		assertTrue(TestSupport.texts(rows.getChildAt(0)).startsWith("张三\n"));
		// The new comment is appended as the table's last row; user_id 1001 is the logged-in user.
		JsonObject added = comments.get(comments.size() - 1);
		assertEquals("resource 101 1001 很实用", added.get("type").getAsString() + " " + added.get("type_id").getAsString() + " "
				+ added.get("user_id").getAsString() + " " + added.get("comment_content").getAsString());
	}

	@Test
	public void job24CommentsStayListedWhenTheScreenIsRecreated() {
		ResourceTest.teacher();
		// These two extras are what the comment screen needs when it is opened without the detail
		// screen.
		Intent open = new Intent().putExtra("type", "resource").putExtra("type_id", "101");
		ActivityController<ResourceCommentActivity> screen = Robolectric.buildActivity(ResourceCommentActivity.class, open).setup();
		// Resource 101 has only its two seeded comments here.
		TestSupport.waitUntil(() -> ((ListView) screen.get().findViewById(R.id.listView)).getCount() == 2);
		ResourceCommentActivity again = screen.recreate().get(); // e.g. rotated
		// The wait also ends on a toast, so a failed reload makes the test fail on the next assert
		// instead of waiting forever.
		TestSupport.waitUntil(() -> again.findViewById(R.id.loading_bar).getVisibility() == View.GONE || TestSupport.toast() != null);
		assertEquals(null, TestSupport.toast());
		assertEquals(2, ((ListView) again.findViewById(R.id.listView)).getCount());
	}

	/**
	 * Clicks the tab with this title, then finds the expandable list of the page the pager shows,
	 * looking it up through ResourceTest.
	 */
	private ExpandableListView tab(FragmentActivity mine, String title) {
		ResourceTest.withText(mine.findViewById(R.id.tabs), title).performClick();
		return ResourceTest.rows(() -> ResourceTest.page(mine.getSupportFragmentManager(), (ViewPager) mine.findViewById(R.id.pager)));
	}

	@Test
	public void job25MyResourcesListDownloadsFavouritesUploadsAndHistory() {
		MainMenuActivity menu = ResourceTest.resourcesTab();
		// Removing any earlier copy first means runDownload must write the file again for the
		// local tab to list it.
		new File("/sdcard/download/res101.ppt").delete();
		ExpandableListView all = ResourceTest.typeList(menu, "全部");
		android.view.View ops = ResourceTest.ops(all, 0); // 交通安全标志
		// Two operation buttons of row 0 are tapped before the download; the favourites and
		// history tabs below then list this title.
		ops.findViewById(R.id.tv_c).performClick();
		ops.findViewById(R.id.tv_d).performClick();
		ResourceTest.runDownload(menu, 101);

		// The right menu button starts the my-resources screen, which the next line builds from
		// the started intent.
		menu.findViewById(R.id.menu_right_btn).performClick();
		FragmentActivity mine = Robolectric.buildActivity(MyResourceActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The pager's first page is the local one, listing files found on the device.
		ExpandableListView local = ResourceTest.rows(() -> ResourceTest.page(mine.getSupportFragmentManager(),
				(ViewPager) mine.findViewById(R.id.pager)));
		assertEquals("交通安全标志\n", titles(local));
		// Tapping the row opens the file itself with ACTION_VIEW on its path, not a detail screen.
		local.performItemClick(local.getChildAt(0), 0, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("/sdcard/download/res101.ppt", open.getData().getPath());
		// The img_grade button of the row deletes the download: the list becomes empty, the file
		// is gone and the cached local list is cleared.
		local.getChildAt(0).findViewById(R.id.img_grade).performClick();
		assertEquals(0, local.getExpandableListAdapter().getGroupCount());
		assertFalse(new File("/sdcard/download/res101.ppt").exists());
		assertEquals(null, ACache.get(mine).getAsObject(CacheFileName.LOCALRESOURCE));

		// Each tab loads from the server; the resource favourited above is listed together with
		// the seeded favourite.
		assertEquals("交通安全标志\n消防安全标志教案\n", titles(tab(mine, "我的收藏")));
		assertEquals("交通安全标志\n安全标志小测验\n消防演练实录\n用电安全课件\n", titles(tab(mine, "我的资源")));
		assertEquals("交通安全标志\n交通安全示范课\n", titles(tab(mine, "下载记录")));

		// Switching tabs adds the dashboard fragment through posted work, so the main looper is
		// idled before its view is looked up.
		menu.findViewById(R.id.tab_rb_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menu.findViewById(R.id.ly_myresource).performClick();
		FragmentActivity fromDashboard = Robolectric.buildActivity(MyResourceActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		// Opened from the dashboard, the screen starts on page index 2 instead of the first page.
		assertEquals(2, ((ViewPager) fromDashboard.findViewById(R.id.pager)).getCurrentItem());
	}

	/**
	 * Only rows that are laid out as children are read, not every adapter item; each title ends
	 * with a line break, so two rows give "A\nB\n".
	 */
	private static String titles(ExpandableListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			b.append(TestSupport.text(list.getChildAt(i), R.id.tv_grade_name)).append('\n');
		}
		return b.toString();
	}
}
