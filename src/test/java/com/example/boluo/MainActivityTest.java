/*
 * Robolectric tests for MainActivity's tabs, home page, location fix, login, online help filtering
 * and my space. The class also holds static helpers that the other test classes reuse: start opens
 * MainActivity, optionally with an "a" extra; newUser registers a user at the backend and creates
 * their chat account; login goes through LoginActivity; addNote posts a note without pictures;
 * listed searches a list's row texts. Backend.start runs before every test, and the chat account
 * is logged out after each one, so a test's login state is its own.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltenix.mall.mychat.ui.DemoHXSDKHelper;
import com.beltenix.mall.myspace.LoginActivity;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Text colour the tests expect on the selected tab label, compared with getCurrentTextColor.
	 */
	private static final int SELECTED = 0xff25A4FD;

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * The tests pass null for the home tab, "s" to open on the online tab and "a" to open on my
	 * space.
	 */
	static MainActivity start(String a) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (a != null) {
			intent.putExtra("a", a);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** A user registered through the backend and with a chat account, as Register leaves them. */
	static HashMap<String, Object> newUser(String name, String password) throws Exception {
		HashMap<String, Object> user = Backend.register(name, password);
		// The chat account uses the userId as its name and the same password as the backend
		// account.
		EMChatManager.getInstance().createAccountOnServer(user.get("userId").toString(), password);
		return user;
	}

	/** Logs in through LoginActivity as a person would. */
	static LoginActivity login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		// The earlier toast is cleared first, so waiting for any toast waits for this login's own
		// answer.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		Ui.waitFor("login answer", () -> ShadowToast.getLatestToast() != null);
		return login;
	}

	static String addNote(String userId, String title) throws Exception {
		// The single section is written as a JSON string with the title's text and an empty
		// picList. The title is returned unchanged.
		Backend.call("tr.addTravelNote", "userId", userId, "travelName", title, "city", "杭州",
				"detailList", new JSONArray().put("{\"content\":\"" + title + "的正文\",\"picList\":[]}"));
		return title;
	}

	@Test
	public void tabsSwitchAndExtrasOpenTabs() {
		MainActivity home = start(null);
		assertEquals(SELECTED, ((TextView) home.findViewById(R.id.home_text)).getCurrentTextColor());
		home.findViewById(R.id.guide_layout).performClick();
		Ui.waitFor("guide tab", () -> home.findViewById(R.id.list_daoyou) != null);
		assertEquals(SELECTED, ((TextView) home.findViewById(R.id.guide_text)).getCurrentTextColor());
		assertNotEquals(SELECTED, ((TextView) home.findViewById(R.id.home_text)).getCurrentTextColor());
		home.findViewById(R.id.home_layout).performClick();
		// Tapping home twice must not add a second home page. The content view has to end with
		// exactly two children: the guide and one home page.
		home.findViewById(R.id.home_layout).performClick();
		ViewGroup content = home.findViewById(R.id.content);
		Ui.waitFor("one home page beside the guide, however often home is tapped", () -> content.getChildCount() == 2);

		// A freshly built and recreated activity must come back with a single page in content, not
		// a duplicate.
		ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate();
		ViewGroup shown = recreated.get().findViewById(R.id.content);
		Ui.waitFor("recreated", () -> shown.getChildCount() > 0);
		assertEquals("a recreated screen shows one page", 1, shown.getChildCount());

		MainActivity online = start("s");
		Ui.waitFor("online tab", () -> online.findViewById(R.id.list_online) != null);
		assertEquals(SELECTED, ((TextView) online.findViewById(R.id.online_text)).getCurrentTextColor());
		MainActivity mine = start("a");
		Ui.waitFor("my space tab", () -> mine.findViewById(R.id.rl_login_no) != null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login_no).getVisibility());
	}

	@Test
	public void homeShowsAdsAndThreeHotNotesAndAsksToLogInBeforeAPraise() throws Exception {
		String userId = newUser("首页作者", "pw").get("userId").toString();
		// Four notes are posted, yet the home list must show only three, alongside three ad dots.
		for (int i = 0; i < 4; i++) {
			addNote(userId, "首页游记" + i);
		}
		MainActivity activity = start(null);
		ViewGroup dots = activity.findViewById(R.id.viewGroup);
		ListView list = activity.findViewById(R.id.list_view);
		Ui.waitFor("ads and notes", () -> dots.getChildCount() == 3 && Ui.count(list) == 3);
		View row = Ui.row(list, 0);
		assertFalse(Ui.texts(row).isEmpty());
		// With nobody logged in, a praise tap must open a dialog titled 未登录 instead of sending the
		// praise.
		row.findViewById(R.id.ll_homepage_zan).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未登录", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void locationFixLandsInJingwei() {
		// Permissions and an enabled GPS provider are needed before start, so that the activity
		// can ask for updates. The simulated fix then arrives through the shadow LocationManager.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		start(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		SharedPreferences jingwei = RuntimeEnvironment.getApplication().getSharedPreferences("jingwei", 0);
		// The fix is stored as text in the "jingwei" preferences, so the test waits for the
		// latitude key and compares strings.
		Ui.waitFor("a fix", () -> jingwei.contains("latitude"));
		assertEquals("30.25", jingwei.getString("latitude", ""));
		assertEquals("120.15", jingwei.getString("longitude", ""));
	}

	@Test
	public void loginActivityLogsInAndRefusesWrongPassword() throws Exception {
		HashMap<String, Object> user = newUser("登录者", "right");
		String mobile = user.get("mobile").toString();
		// A wrong password must show 密码错误, keep LoginActivity open and leave the chat helper
		// logged out.
		LoginActivity wrong = login(mobile, "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());

		LoginActivity right = login(mobile, "right");
		// A right password finishes the screen, logs the chat helper in and stores userId and
		// mobile in the "user" preferences.
		Ui.waitFor("finish", right::isFinishing);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		SharedPreferences sp = right.getSharedPreferences("user", 0);
		assertEquals(user.get("userId").toString(), sp.getString("userId", ""));
		assertEquals(mobile, sp.getString("mobile", ""));
		assertEquals(user.get("userId").toString(), BoluoApplication.getInstance().getUserName());
	}

	@Test
	public void onlineTabFiltersByDistanceThroughThePopMenuAndSearchesAndShowsNoMatch() throws Exception {
		String userId = newUser("求助者", "pw").get("userId").toString();
		// The nanoTime suffix makes each text unique, so listed can only match the helps posted
		// here.
		String near = "近处的求助" + System.nanoTime();
		String far = "远处的求助" + System.nanoTime();
		Backend.call("hp.addOnlineHelp", "userId", userId, "rewardType", "R1", "rewardNum", "5", "incognitoFlag", "0",
				"helpContent", near, "latitude", "30.2500", "longitude", "120.1500");
		Backend.call("hp.addOnlineHelp", "userId", userId, "rewardType", "R0", "rewardNum", "0", "incognitoFlag", "0",
				"helpContent", far, "latitude", "30.3000", "longitude", "120.1500");
		// The stored position equals the near help's. The far help is 0.05 degrees of latitude
		// north, roughly 5.5 km, so a 1 km filter keeps only the near one.
		RuntimeEnvironment.getApplication().getSharedPreferences("jingwei", 0).edit()
				.putString("latitude", "30.2500").putString("longitude", "120.1500").commit();
		MainActivity activity = start("s");
		ListView list = activity.findViewById(R.id.list_online);
		Ui.waitFor("helps", () -> listed(list, near) && listed(list, far));

		activity.findViewById(R.id.title_bar_left_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = popup.getContentView().findViewById(R.id.listView);
		// Item 1 of the pop menu is the filter the test expects to be 1 km. Choosing it must also
		// close the popup.
		items.performItemClick(null, 1, 1);
		Ui.waitFor("1 km filter", () -> listed(list, near) && !listed(list, far));
		assertFalse(popup.isShowing());

		((EditText) activity.findViewById(R.id.input_search_query)).setText(far);
		activity.findViewById(R.id.button_search).performClick();
		// A search for the far help's full text must return it alone, even though the distance
		// filter hid it.
		Ui.waitFor("search", () -> Ui.count(list) == 1 && listed(list, far));
		((EditText) activity.findViewById(R.id.input_search_query)).setText("无人求助" + System.nanoTime());
		activity.findViewById(R.id.button_search).performClick();
		// A text that no help contains must empty the list.
		Ui.waitFor("no match", () -> Ui.count(list) == 0);
	}

	/**
	 * Rows are rebuilt and searched one at a time. The result is true as soon as any row's texts
	 * contain the given text exactly.
	 */
	static boolean listed(ListView list, String text) {
		for (int i = 0; i < Ui.count(list); i++) {
			if (Ui.texts(Ui.row(list, i)).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mySpaceShowsTheUserNameAfterLogin() throws Exception {
		HashMap<String, Object> user = newUser("我的名字", "pw");
		MainActivity activity = start("a");
		Ui.waitFor("logged out", () -> activity.findViewById(R.id.rl_login_no) != null);
		// While logged out, the my space header starts LoginActivity.
		activity.findViewById(R.id.rl_login_no).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		login(user.get("mobile").toString(), "pw");
		// Switching to home and back makes the my space page show again after the login that
		// happened on a separate screen.
		activity.findViewById(R.id.home_layout).performClick();
		activity.findViewById(R.id.myspace_layout).performClick();
		TextView name = activity.findViewById(R.id.tv_myspace_name);
		Ui.waitFor("name", () -> "我的名字".equals(name.getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login_yes).getVisibility());
	}
}
