/*
 * Drives the app's social screens under Robolectric against a backend started for each test. Users
 * and notes are made through MainActivityTest helpers, and a user logs in and taps real views. The
 * test then polls the server or the screen with Ui.waitFor until the effect shows. EMChatManager
 * is one static instance holding the current chat user, so each user switch and each teardown logs
 * it out.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.beltenix.mall.http.JsonPackage;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	private static void loginAs(HashMap<String, Object> user) {
		EMChatManager.getInstance().logout();
		// Every user in this file is created with the password "pw", which is what this login
		// passes.
		MainActivityTest.login(user.get("mobile").toString(), "pw");
	}

	/** Opens a my-space row as the tab does, by its position. */
	private static Activity mySpace(int row) {
		// The rows the tests pass lead, as the list ids they read show, to 0 my notes, 1 my posts,
		// 2 my follows, 3 my followers and 6 contacts. The row is given as both position and id,
		// and the screen the click starts is launched by its action.
		MainActivity main = MainActivityTest.start("a");
		ListView rows = main.findViewById(R.id.list_myspace);
		rows.performItemClick(null, row, row);
		return Ui.launch(shadowOf(main).getNextStartedActivity());
	}

	private static String travelIdOf(HashMap<String, Object> user) throws Exception {
		// Takes the first entry of the user's note list; each user here has exactly one note, and
		// a user with none makes get(0) throw.
		return JsonPackage.getList(Backend.call("us.getMyTravelNoteList", "userId", user.get("userId")).get("travelList")).get(0).get("travelId").toString();
	}

	/** Follows the author of a note from the note's head picture, as a reader does. */
	private static void followAuthorOf(String travelId) throws Exception {
		Activity detail = Ui.launch(new Intent("com.beltenix.mall.trip.TripDetail").putExtra("travelId", travelId));
		// The head picture is tapped only once the note list has rows, that is, after the detail
		// request has come back.
		Ui.waitFor("note", () -> Ui.count((ListView) detail.findViewById(R.id.list_trip_detail)) > 0);
		detail.findViewById(R.id.image_youji).performClick();
		Activity space = Ui.launch(shadowOf(detail).getNextStartedActivity());
		space.findViewById(R.id.btn_guanzhu).performClick();
		// The follower's id comes from the "user" preferences written at login, with "" as the
		// default; the author's id comes from the server's note info.
		String me = space.getSharedPreferences("user", 0).getString("userId", "");
		String author = JsonPackage.getList(Backend.call("tr.getTravelNoteInfo", "travelId", travelId).get("travelInfo")).get(0).get("userId").toString();
		HashMap<String, Object> followed = new HashMap<String, Object>();
		followed.put("userId", author);
		// Done once the author's follower list, read as text, contains the follower's id;
		// followers takes a map, hence the one-key map above.
		Ui.waitFor("followed", () -> followers(followed).toString().contains(me));
		// The chat contact request follows the server call on the same worker thread.
		Thread.sleep(300);
	}

	private static List<HashMap<String, Object>> followers(HashMap<String, Object> user) throws Exception {
		return JsonPackage.getList(Backend.call("us.getAttenUserList", "userId", user.get("userId")).get("attenList"));
	}

	@Test
	public void aFollowerAcceptedBecomesAChatContactAndARefusalIsStored() throws Exception {
		HashMap<String, Object> a = MainActivityTest.newUser("被关注者", "pw");
		HashMap<String, Object> b = MainActivityTest.newUser("关注者乙", "pw");
		HashMap<String, Object> c = MainActivityTest.newUser("关注者丙", "pw");
		MainActivityTest.addNote(a.get("userId").toString(), "甲的游记");
		String travelId = travelIdOf(a);
		loginAs(b);
		followAuthorOf(travelId);
		loginAs(c);
		followAuthorOf(travelId);

		loginAs(a);
		Activity followersScreen = mySpace(3);
		ListView list = followersScreen.findViewById(R.id.list_guanwo);
		Ui.waitFor("followers", () -> Ui.count(list) == 2);
		// Both followers must be listed before rows are read; row 1 holds c, the later follower,
		// so row 1 is accepted and row 0 (b) refused.
		assertTrue(Ui.texts(Ui.row(list, 1)).contains("关注者丙"));
		Ui.row(list, 1).findViewById(R.id.btn_tongyi).performClick();
		Ui.row(list, 0).findViewById(R.id.btn_jujue).performClick();
		// Both answers are in once a has a single follower entry left, with attFlag "1"; the
		// assert below checks that it is c's.
		Ui.waitFor("answered", () -> followers(a).size() == 1 && "1".equals(followers(a).get(0).get("attFlag").toString()));
		assertEquals(c.get("userId").toString(), followers(a).get(0).get("myUserId").toString());

		// Acceptance must also make c a chat contact; an exception while checking counts as not
		// yet.
		Ui.waitFor("contact", () -> {
			try {
				return EMChatManager.getInstance().isLoggedIn() && !com.easemob.chat.EMContactManager.getInstance().getContactUserNames().isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		Activity contacts = mySpace(6);
		ListView contactList = contacts.findViewById(R.id.list_contact);
		assertEquals(1, Ui.count(contactList));
		assertTrue(Ui.texts(Ui.row(contactList, 0)).contains(c.get("userId").toString()));
		contactList.performItemClick(null, 0, 0);
		assertEquals("com.beltenix.mall.myspace.LiaotianActivity", shadowOf(contacts).getNextStartedActivity().getAction());
		// Logging in as c checks that the contact shows on c's side too.
		loginAs(c);
		ListView theirs = mySpace(6).findViewById(R.id.list_contact);
		assertTrue(Ui.texts(Ui.row(theirs, 0)).contains(a.get("userId").toString()));
	}

	@Test
	public void myFollowsListTheFollowedUserUntilUnfollowed() throws Exception {
		HashMap<String, Object> a = MainActivityTest.newUser("名人", "pw");
		HashMap<String, Object> b = MainActivityTest.newUser("粉丝", "pw");
		MainActivityTest.addNote(a.get("userId").toString(), "名人的游记");
		loginAs(b);
		followAuthorOf(travelIdOf(a));
		Activity follows = mySpace(2);
		ListView list = follows.findViewById(R.id.list_guanzhu);
		Ui.waitFor("follows", () -> Ui.count(list) == 1);
		assertTrue(Ui.texts(Ui.row(list, 0)).contains("名人"));
		list.performItemClick(null, 0, 0);
		Intent toSpace = shadowOf(follows).getNextStartedActivity();
		assertEquals("a", toSpace.getStringExtra("s"));
		Activity space = Ui.launch(toSpace);
		space.findViewById(R.id.btn_quxiaoguanzhu).performClick();
		// The unfollow is confirmed on the server, where a's follower list becomes empty.
		Ui.waitFor("unfollowed", () -> followers(a).isEmpty());
	}

	@Test
	public void myNotesAndPostsListWhatTheUserWroteAndANoteTakesAComment() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("作者", "pw");
		MainActivityTest.addNote(user.get("userId").toString(), "我的第一篇游记");
		// The post is added straight through the server with empty coordinates and an empty
		// picture list, sent as a JSON array string.
		Backend.call("sc.addKnowledge", "userId", user.get("userId"), "scenicId", "SC0002", "viewpointId", "VP0003",
				"content", "断桥很美", "longitude", "", "latitude", "", "picList", new JSONArray().toString());
		loginAs(user);
		Activity notes = mySpace(0);
		ListView list = notes.findViewById(R.id.list_manyouji);
		Ui.waitFor("notes", () -> Ui.count(list) == 1);
		assertTrue(Ui.texts(Ui.row(list, 0)).contains("我的第一篇游记"));
		Ui.row(list, 0).findViewById(R.id.ll_homepage_pinglun).performClick();
		Activity comment = Ui.launch(shadowOf(notes).getNextStartedActivity());
		((EditText) comment.findViewById(R.id.et_trip_pinglun)).setText("写得好");
		comment.findViewById(R.id.btn_trip_pinglun).performClick();
		String travelId = travelIdOf(user);
		// The note's comment count, read through HomeTripScreensTest.count, reaches "1" once the
		// comment is stored.
		Ui.waitFor("comment", () -> "1".equals(HomeTripScreensTest.count(travelId, "commentNum")));

		ListView posts = mySpace(1).findViewById(R.id.list_myshuoshuo);
		Ui.waitFor("posts", () -> Ui.count(posts) == 1);
		assertTrue(Ui.texts(Ui.row(posts, 0)).contains("断桥很美"));
	}
}
