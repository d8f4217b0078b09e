/*
 * Robolectric tests of the account screens: choosing stage, subject and textbook on the first run,
 * logging in, and opening sign-up. Each test builds one activity at a time and asks
 * TestSupport.nextStarted which activity it started, rather than following the intent. It then
 * builds that activity itself. Replies from the BackendServer that TestSupport.server() supplies
 * come asynchronously, so the tests poll with TestSupport.waitUntil. Choices and the logged-in
 * user are read back from the ACache store the app writes them to.
 */
package com.dalvolor.course;

import static com.dalvolor.course.TestSupport.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolor.course.activity.LoginActivity;
import com.dalvolor.course.activity.MainMenuActivity;
import com.dalvolor.course.activity.RegisterActivity;
import com.dalvolor.course.activity.SemesterActivity;
import com.dalvolor.course.activity.TextBookActivity;
import com.dalvolor.course.config.CacheFileName;
import com.dalvolor.course.model.SemesterModel;
import com.dalvolor.course.model.UserInfoModel;
import com.dalvolor.course.server.BackendServer;
import com.dalvolor.course.util.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 4: first-run setup, log in, register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Reads what the app stored under key in its ACache. It gives null when nothing was stored,
	 * which is what the failed-login test checks for the user entry.
	 */
	private static Object cached(String key) {
		return ACache.get(TestSupport.app()).getAsObject(key);
	}

	/**
	 * A login screen with a textbook choice already cached, as one reached after setup finds it;
	 * the empty Intent carries no extras.
	 */
	private static Activity login() {
		TestSupport.chooseTextbook();
		return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
	}

	/** Types name and password, taps log in and returns the toast that answers. */
	private static String logInAs(Activity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_userpwd)).setText(pwd);
		// Clearing the toasts first makes the wait below end on this click's toast, not on one
		// left from an earlier call. Two calls that give the same message would otherwise return
		// at once.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		// Empty-field refusals toast at once, but a server check toasts only when its reply
		// arrives, so the wait covers both.
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Job 2. */
	@Test
	public void firstRunChoosesStageSubjectAndTextbookThenLogsIn() {
		TestSupport.server();
		Activity semester = Robolectric.buildActivity(SemesterActivity.class).setup().get();
		View primary = semester.findViewById(R.id.btn_xx);
		// The stage button gets its click listener only once the stages have loaded, so a click
		// before that would do nothing.
		TestSupport.waitUntil(primary::hasOnClickListeners);
		primary.performClick();
		assertEquals(TextBookActivity.class.getName(), TestSupport.nextStarted(semester));

		Activity textbook = Robolectric.buildActivity(TextBookActivity.class).setup().get();
		TextView first = textbook.findViewById(R.id.btn_textbook1);
		// The textbook buttons become visible when the textbook list arrives from the server.
		TestSupport.waitUntil(() -> first.getVisibility() == View.VISIBLE);
		assertEquals("人教版\n北师大版\n苏教版\n", content(textbook)); // no 跳过 without a textbook
		first.performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(textbook));

		// The choices are checked in the cache, not on screen: the stage by name, the subject by
		// code and the textbook by id.
		assertEquals("小学", ((SemesterModel) cached(CacheFileName.SEMESTER)).getName());
		assertEquals("GS0024", ((SemesterModel) cached(CacheFileName.SUBJECT)).getCode());
		assertEquals("111", ((SemesterModel) cached(CacheFileName.TEXTBOOK)).getId());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(content(login).startsWith("学段：小学\n教材：人教版\n"));

		// re-choosing: 跳过 keeps the cached textbook, and the resources tab opens with it
		login.findViewById(R.id.tv_rechoolse).performClick();
		assertEquals(SemesterActivity.class.getName(), TestSupport.nextStarted(login));
		Activity again = Robolectric.buildActivity(TextBookActivity.class).setup().get();
		// The content root is searched for the view whose text is 跳过, the skip entry shown once a
		// textbook is cached.
		ResourceTest.withText(again.findViewById(android.R.id.content), "跳过").performClick();
		assertEquals(MainMenuActivity.class.getName(), TestSupport.nextStarted(again));
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.tab_rb_1).performClick();
		TestSupport.waitUntil(() -> ResourceTest.withText(menu.findViewById(R.id.tabs), "课件") != null);
	}

	/** Job 2: a stage without the app's subject sends the user back to the stages. */
	@Test
	public void aStageWithoutTheAppsSubjectLeadsBackToTheStages() {
		// Dropping the subject node with that code from the server's nodes table leaves the chosen
		// stage without the app's subject.
		TestSupport.server().tables.get("nodes").removeIf(o -> o.get("code").getAsString().equals("GS0024"));
		Activity semester = Robolectric.buildActivity(SemesterActivity.class).setup().get();
		View primary = semester.findViewById(R.id.btn_xx);
		TestSupport.waitUntil(primary::hasOnClickListeners);
		primary.performClick();
		Activity textbook = Robolectric.buildActivity(TextBookActivity.class).setup().get();
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("获取数据失败", TestSupport.toast());
		// After the failure toast, the textbook screen hands the user back to stage selection.
		assertEquals(SemesterActivity.class.getName(), TestSupport.nextStarted(textbook));
	}

	/** Job 3: a teacher logs in; the other ways on from the login screen. */
	@Test
	public void teacherLogsInToTheMainMenuAndIsCached() {
		TestSupport.server();
		Activity login = login();
		// btn_view opens the main menu without logging in, and tv_rechoolse goes back to setup.
		// Each of these moves on, so a fresh login screen is built for the next check.
		login.findViewById(R.id.btn_view).performClick();
		assertEquals(MainMenuActivity.class.getName(), TestSupport.nextStarted(login));
		login = login();
		login.findViewById(R.id.tv_rechoolse).performClick();
		assertEquals(SemesterActivity.class.getName(), TestSupport.nextStarted(login));

		Activity teacher = login();
		((EditText) teacher.findViewById(R.id.et_username)).setText("zhangsan");
		((EditText) teacher.findViewById(R.id.et_userpwd)).setText("123456");
		teacher.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the login screen, so finishing marks that the server's reply
		// has been handled.
		TestSupport.waitUntil(teacher::isFinishing);
		assertEquals(MainMenuActivity.class.getName(), TestSupport.nextStarted(teacher));
		UserInfoModel user = (UserInfoModel) cached(CacheFileName.USER);
		assertEquals("1001", user.getUser_id());
		assertEquals("张三", TestSupport.app().getUserInfo().getUser_realname());
	}

	/** Job 3: empty fields are refused before sending; a wrong password and a non-teacher get login_error. */
	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndStudents() {
		BackendServer server = TestSupport.server();
		Activity login = login();
		assertEquals("用户名不能为空", logInAs(login, "", "123456"));
		assertEquals("密码不能为空", logInAs(login, "zhangsan", ""));
		// The two empty-field attempts are refused locally: no login request has reached the
		// server yet.
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("/m/login")));
		assertEquals("用户名或密码错误", logInAs(login, "zhangsan", "654321"));
		// A valid account that is not a teacher gets the same message as a wrong password.
		assertEquals("用户名或密码错误", logInAs(login, "xiaoming", "123456"));
		// Only the two server-checked attempts were sent, one request each.
		assertEquals(2, server.requests.stream().filter(r -> r.contains("/m/login")).count());
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("pwd"))); // the password goes in the body
		assertFalse(login.isFinishing());
		// No refused attempt caches a user.
		assertNull(cached(CacheFileName.USER));
	}

	/** Job 4: the sign-up page is the account server's, handed to the WebView. */
	@Test
	public void registerOpensTheSignUpPage() {
		Activity login = login();
		login.findViewById(R.id.tv_reg).performClick();
		assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted(login));
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		WebView web = register.findViewById(R.id.webview);
		// The register screen loads the account server's sign-up page straight into its WebView.
		assertEquals("https://account.example/wap/UserSignUp/signUp", shadowOf(web).getLastLoadedUrl());
	}
}
