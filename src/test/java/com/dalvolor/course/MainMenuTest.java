/*
 * Tests the main menu's tabs, its update prompt, the teacher centre dashboard and app grid, and
 * the screen for managing my apps. The menu helper caches a textbook choice and, unless given
 * null, a logged-in user before building MainMenuActivity. The click helper then drains the main
 * looper so tab switches settle before they are checked. tiles reads the first page of the grid
 * and cells reads the app list, each as one string, and waitUntil polls until the server-fed views
 * match. Each test asks TestSupport for the backend first and edits its tables to shape the data.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.ZHANGSAN;
import static com.dalvolor.course.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvolor.course.activity.AddQuestionActivity;
import com.dalvolor.course.activity.LoginActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.MyResearchActivity;
import com.dalvolor.course.activity.MyResourceActivity;
import com.dalvolor.course.activity.OpenWapAppActivity;
import com.dalvolor.course.activity.UserAppActivity;
import com.dalvolor.course.activity.UserCenterActivity;
import com.dalvolor.course.fragment.TabCourseFragment;
import com.dalvolor.course.fragment.TabCourseListFragment;
import com.dalvolor.course.fragment.TabQAndAFragment;
import com.dalvolor.course.fragment.TabResearchFragment;
import com.dalvolor.course.fragment.TabResourceFragment;
import com.dalvolor.course.fragment.TabTeacherCenterFragment;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.download.DownloadService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** Jobs 5 to 9: the main menu, the update prompt, the teacher centre, its app grid and managing my apps. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Ids of the five bottom tab buttons, in the order indexes 0 to 4 use in the tests.
	 */
	private static final int[] TABS = { R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_5 };

	/** The main menu as the user reaches it: the textbook chosen, and logged in as user unless null (a guest). */
	private MainMenuActivity menu(String user) {
		// The textbook is chosen first, since the menu is reached only after setup.
		TestSupport.chooseTextbook();
		if (user != null) {
			TestSupport.logIn(user);
		}
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Running the main looper's pending work lets posted tab switches and fragment changes
		// finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment shown(MainMenuActivity menu) {
		// The fragment tag is the current tab index as a string, which is how the tab host here
		// tags its fragments. For example, tab 2 gives "2".
		return menu.getSupportFragmentManager().findFragmentByTag(String.valueOf(
				((android.support.v4.app.FragmentTabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab()));
	}

	@Test
	public void mainMenuTabsTopRightButtonHomeAndBack() {
		TestSupport.server();
		MainMenuActivity guest = menu(null);
		for (int tab = 0; tab < 5; tab++) {
			click(guest, TABS[tab]);
			// The questions tab, at index 4, has a text button at the top right; the other tabs
			// have an image button.
			click(guest, tab == 4 ? R.id.menu_right_btn_text : R.id.menu_right_btn);
			// For a guest only the teacher centre tab's button acts, opening the user centre. The
			// others toast 请先登录 and start nothing.
			if (tab == 2) {
				assertEquals(UserCenterActivity.class.getName(), TestSupport.nextStarted(guest));
			} else {
				assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
				assertNull(TestSupport.nextStarted(guest));
			}
		}

		MainMenuActivity menu = menu(ZHANGSAN);
		assertTrue(shown(menu) instanceof TabTeacherCenterFragment);
		Class<?>[] fragments = { TabResourceFragment.class, TabResearchFragment.class, TabTeacherCenterFragment.class,
				TabCourseFragment.class, TabQAndAFragment.class };
		// Index 3 is null because the course tab's button switches fragments inside the menu
		// instead of starting a screen.
		Class<?>[] opens = { MyResourceActivity.class, MyResearchActivity.class, UserCenterActivity.class, null,
				AddQuestionActivity.class };
		for (int tab = 0; tab < 5; tab++) {
			click(menu, TABS[tab]);
			assertTrue(fragments[tab].getName(), fragments[tab].isInstance(shown(menu)));
			assertEquals(View.VISIBLE, menu.findViewById(tab == 4 ? R.id.menu_right_btn_text : R.id.menu_right_btn).getVisibility());
			click(menu, tab == 4 ? R.id.menu_right_btn_text : R.id.menu_right_btn);
			if (tab == 3) {
				// The course tab's button flips between the timetable and the course list, and
				// pressing it again flips back.
				assertTrue(shown(menu) instanceof TabCourseListFragment);
				click(menu, R.id.menu_right_btn);
				assertTrue(shown(menu) instanceof TabCourseFragment);
			} else {
				assertEquals(opens[tab].getName(), TestSupport.nextStarted(menu));
			}
		}
		// The home button returns to the teacher centre and restores its title.
		click(menu, R.id.btn_home);
		assertTrue(shown(menu) instanceof TabTeacherCenterFragment);
		assertEquals("教师中心", ((TextView) menu.findViewById(R.id.menu_title)).getText().toString());

		// The first back press only warns and starts nothing. The second, unlike the first, starts
		// the home screen.
		menu.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.onBackPressed();
		assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void updatePromptOnlyForANewerVersionAndItsOkDownloadsTheApk() {
		BackendServer server = TestSupport.server();
		// Version 2 on the server is newer than the app's own version, so the update prompt
		// appears.
		server.setLatestVersion(2);
		menu(null);
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 2\n修正了已知问题",
				((TextView) dialog.getWindow().findViewById(R.id.tv_alert_content)).getText().toString());
		// Confirming closes the dialog and starts DownloadService with the apk's address.
		dialog.getWindow().findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent download = shadowOf(TestSupport.app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(88888, download.getIntExtra(DownloadService.EXTRA_ID, 0));
		assertEquals("http://mobile.example/app/android/teacher.apk", download.getStringExtra(DownloadService.EXTRA_URL));

		// the app's own versionCode is not newer; the counts are asked for after version.xml
		server.setLatestVersion(1);
		MainMenuActivity menu = menu(ZHANGSAN);
		// The counts are asked for after the version check, so once they show the check is done.
		// Still having only the first dialog means no second prompt appeared.
		TestSupport.waitUntil(() -> "4".equals(text(menu, R.id.tv_count_zy)));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void teacherDashboardShowsProfileCountsAndShortcuts() {
		TestSupport.server();
		MainMenuActivity menu = menu(ZHANGSAN);
		TestSupport.waitUntil(() -> "4".equals(text(menu, R.id.tv_count_zy)));
		// The dashboard line reads name, school, then the counts for resources, courses and
		// research.
		assertEquals("张三 第一实验小学 4 3 3", text(menu, R.id.tv_user) + " " + text(menu, R.id.tv_teacher) + " "
				+ text(menu, R.id.tv_count_zy) + " " + text(menu, R.id.tv_count_kc) + " " + text(menu, R.id.tv_count_yx));

		click(menu, R.id.ly_myresearch);
		assertEquals(MyResearchActivity.class.getName(), TestSupport.nextStarted(menu));
		click(menu, R.id.ly_myresource);
		Intent resources = shadowOf(menu).getNextStartedActivity();
		assertEquals(MyResourceActivity.class.getName(), resources.getComponent().getClassName());
		// The my-resources shortcut opens that screen on page 2 through the curr_item extra.
		assertEquals(2, resources.getIntExtra("curr_item", 0));
		click(menu, R.id.ly_mycourse);
		// The my-courses shortcut switches to the course tab instead of starting a screen.
		assertTrue(shown(menu) instanceof TabCourseFragment);
	}

	@Test
	public void appGridOpensFixedTilesWebAppsNativeAppsAndAdd() {
		TestSupport.server();
		MainMenuActivity menu = menu(ZHANGSAN);
		// The grid holds four fixed tiles, then the user's apps, with the add tile last.
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 在线备课 安全知识 加应用".equals(tiles(menu)));

		click(menu, R.id.img_11_icon);
		assertTrue(shown(menu) instanceof TabResourceFragment);
		click(menu, R.id.btn_home);
		// Going home rebuilds the grid, so the app tile is waited for again.
		TestSupport.waitUntil(() -> "在线备课".equals(text(menu, R.id.tv_21_name)));

		click(menu, R.id.img_21_icon);
		// A web app opens OpenWapAppActivity, which loads the app's page and shows its name as the
		// title.
		Intent wap = shadowOf(menu).getNextStartedActivity();
		OpenWapAppActivity web = Robolectric.buildActivity(OpenWapAppActivity.class, wap).setup().get();
		assertEquals("在线备课", text(web, R.id.menu_title));
		assertEquals("http://apps.example/wap/lesson.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// A native app that is not installed asks whether to download it, and confirming starts
		// DownloadService with the app's id 12 and apk.
		click(menu, R.id.img_22_icon);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该应用尚未安装，是否下载？", ((TextView) dialog.getWindow().findViewById(R.id.tv_alert_content)).getText().toString());
		dialog.getWindow().findViewById(R.id.btn_ok).performClick();
		Intent download = shadowOf(TestSupport.app()).getNextStartedService();
		assertEquals(12, download.getIntExtra(DownloadService.EXTRA_ID, 0));
		assertEquals("http://apps.example/apk/someapp.apk", download.getStringExtra(DownloadService.EXTRA_URL));
		ComponentName installed = new ComponentName("com.example.someapp", "com.example.someapp.Main");
		ShadowPackageManager pm = shadowOf(menu.getPackageManager());
		// Registering a launcher activity for the package makes the same tile launch that activity
		// instead of asking to download.
		pm.addActivityIfNotPresent(installed);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(installed, launcher);
		click(menu, R.id.img_22_icon);
		assertEquals(installed.getClassName(), TestSupport.nextStarted(menu));

		click(menu, R.id.img_23_icon);
		assertEquals(UserAppActivity.class.getName(), TestSupport.nextStarted(menu));
	}

	@Test
	public void manageMyAppsAddAndDeleteChangeTheGrid() {
		BackendServer server = TestSupport.server();
		MainMenuActivity menu = menu(ZHANGSAN);
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 在线备课 安全知识 加应用".equals(tiles(menu)));
		click(menu, R.id.img_23_icon);
		Intent request = shadowOf(menu).getNextStartedActivity();
		UserAppActivity apps = Robolectric.buildActivity(UserAppActivity.class, request).setup().get();
		GridView grid = apps.findViewById(R.id.gd_app_all);
		// In each cell a "+" marks one of my apps.
		TestSupport.waitUntil(() -> "在线备课+ 安全知识+ 课堂测验 作业批改".equals(cells(grid)));

		// Tapping an unmarked app at position 2 adds it, and tapping a marked one at position 0
		// removes it. Each change waits for the server round trip to redraw the grid.
		grid.performItemClick(null, 2, 2);
		TestSupport.waitUntil(() -> "在线备课+ 安全知识+ 课堂测验+ 作业批改".equals(cells(grid)));
		grid.performItemClick(null, 0, 0);
		TestSupport.waitUntil(() -> "在线备课 安全知识+ 课堂测验+ 作业批改".equals(cells(grid)));
		// The server now holds the user's remaining apps, 12 and 13, so removing the app at
		// position 0 left the second and third.
		assertEquals("[12, 13]", server.tables.get("my_apps").stream().filter(o -> o.get("user_id").getAsString().equals("1001"))
				.map(o -> o.get("app_id").getAsString()).collect(Collectors.toList()).toString());

		click(apps, R.id.back_img_btn);
		assertTrue(apps.isFinishing());
		// The result of UserAppActivity is handed to the menu by hand, and the menu rebuilds its
		// grid from the server.
		shadowOf(menu).receiveResult(request, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 安全知识 课堂测验 加应用".equals(tiles(menu)));
	}

	/** Job 9 when my apps can't be had (no connection): the loading bar gives way to the empty grid. */
	@Test
	public void myAppsThatCannotBeHadEndTheLoading() {
		TestSupport.server();
		TestSupport.chooseTextbook();
		TestSupport.logIn(ZHANGSAN);
		String port = System.getProperty("http.proxyPort");
		// Pointing the HTTP proxy at port 1 makes every request fail to connect. The old value is
		// restored in finally, so later tests are not affected.
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			UserAppActivity apps = Robolectric.buildActivity(UserAppActivity.class).setup().get();
			// A failed load still hides the loading bar and shows the empty-state background.
			TestSupport.waitUntil(() -> apps.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, apps.findViewById(R.id.background).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aGuestSeesTheLoginEntryAndOnlyTheFixedTiles() {
		TestSupport.server();
		// No user is cached, so the menu shows the login entry and only the fixed tiles.
		MainMenuActivity guest = menu(null);
		assertEquals(View.VISIBLE, guest.findViewById(R.id.ly_no_login).getVisibility());
		assertEquals(View.GONE, guest.findViewById(R.id.ly_login).getVisibility());
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 加应用".equals(tiles(guest)));
		click(guest, R.id.img_21_icon);
		// App tiles are refused for a guest with the login toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.nextStarted(guest));
		click(guest, R.id.btn_login);
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(guest));
		// Going to login from the menu also finishes the menu.
		assertTrue(guest.isFinishing());
	}

	@Test
	public void theGridShowsEightTilesAPageWithADotForEachPage() {
		TestSupport.server();
		// This user has four apps, which with the four fixed tiles fill the first page of eight.
		// The add tile therefore moves to page two, and there are two page dots.
		MainMenuActivity menu = menu("{user_id:'1003',user_name:'wangwu',role_code:'2',user_realname:'王五'}");
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 在线备课 安全知识 课堂测验 作业批改".equals(tiles(menu)));
		assertEquals(2, ((ViewGroup) menu.findViewById(R.id.ly_img_list)).getChildCount());
		Fragment teacher = shown(menu);
		((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1);
		// The grid's pages live in the teacher fragment's child fragment manager, under the
		// pager's switcher tags.
		View second = teacher.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		assertEquals("加应用", ((TextView) second.findViewById(R.id.tv_11_name)).getText().toString());
		// Cells left empty on the last page show no name.
		assertEquals("", ((TextView) second.findViewById(R.id.tv_12_name)).getText().toString());
		second.findViewById(R.id.img_11_icon).performClick();
		assertEquals(UserAppActivity.class.getName(), TestSupport.nextStarted(menu));
	}

	@Test
	public void theGridShowsTheFixedTilesOfflineAndTheServersAppsAfterARecreation() {
		BackendServer server = TestSupport.server();
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the menu shows only the fixed tiles. The saved network info is
		// put back before the next build.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainMenuActivity offline = menu(ZHANGSAN);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("找资源 做研修 去备课 上课堂 加应用", tiles(offline));
		shadowOf(cm).setActiveNetworkInfo(online);

		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 在线备课 安全知识 加应用".equals(tiles(menu.get())));
		for (String app : new String[] { "13", "14" }) {
			// Two more apps are added on the server for the teacher, user 1001, giving four apps
			// in all.
			server.tables.get("my_apps").add((JsonObject) JsonParser.parseString("{user_id:'1001',app_id:'" + app + "'}"));
		}
		// Recreating makes the menu ask the server again, so the grid gains the new apps and a
		// second page.
		menu.recreate();
		TestSupport.waitUntil(() -> "找资源 做研修 去备课 上课堂 在线备课 安全知识 课堂测验 作业批改".equals(tiles(menu.get())));
		assertEquals(2, ((ViewPager) menu.get().findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) menu.get().findViewById(R.id.ly_img_list)).getChildCount());
	}

	/** The names on the first page of the app grid. */
	private static String tiles(MainMenuActivity menu) {
		int[] ids = { R.id.tv_11_name, R.id.tv_12_name, R.id.tv_13_name, R.id.tv_14_name, R.id.tv_21_name, R.id.tv_22_name,
				R.id.tv_23_name, R.id.tv_24_name };
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Ids missing from the current page or with empty names are skipped, so the string
			// lists only the tiles shown, joined by single spaces.
			if (menu.findViewById(id) != null && text(menu, id).length() > 0) {
				b.append(b.length() > 0 ? " " : "").append(text(menu, id));
			}
		}
		return b.toString();
	}

	/** Each cell of the app list: its name, with "+" when it is marked as one of my apps. */
	private static String cells(GridView grid) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is made afresh through the adapter with no convertView. The result
			// therefore covers every item, not only the rows laid out on screen.
			View cell = grid.getAdapter().getView(i, null, grid);
			b.append(i > 0 ? " " : "").append(((TextView) cell.findViewById(R.id.tv_name)).getText())
					.append(cell.findViewById(R.id.img_app_ok).getVisibility() == View.VISIBLE ? "+" : "");
		}
		return b.toString();
	}
}
