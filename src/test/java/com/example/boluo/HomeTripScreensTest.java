/*
 * Robolectric tests for the home ads and note list, the city picker, the trip tab, the note
 * detail, the picture viewer, praise and comments. Each test seeds data with Backend calls, drives
 * the screens with clicks and typed text, and checks both the views and what Backend reports
 * afterwards. Ui.waitFor polls until a slow load shows up. A screen started for a result is
 * launched by hand from the recorded intent, and its result is replayed into the caller with
 * receiveResult. Users, login and row lookup come from helpers in MainActivityTest and
 * OnlineHelpTest.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.trip.ShowImageDetail;
import com.beltenix.mall.trip.TripDetail;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTripScreensTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		// Logs the chat account out after every test, so a login made in one test is not still
		// active in the next.
		EMChatManager.getInstance().logout();
	}

	/** A note with one section holding two uploaded pictures; returns its travelId. */
	static String noteWithPictures(String userId, String title) throws Exception {
		// Each Backend.upload answer is parsed as JSON and stored back as a string, so picList is
		// an array of JSON strings. The two uploads differ only in their last argument and give
		// two separate pictures.
		JSONArray pics = new JSONArray().put(new JSONObject(Backend.upload(userId, 0, 0xffff0000)).toString())
				.put(new JSONObject(Backend.upload(userId, 0, 0xff00ff00)).toString());
		// detailList holds a single section, itself serialized to a string, with the text 第一段 and
		// both pictures.
		Backend.call("tr.addTravelNote", "userId", userId, "travelName", title, "city", "杭州", "detailList",
				new JSONArray().put(new JSONObject().put("content", "第一段").put("picList", pics).toString()));
		// The note is read back from the user's own list and the first entry is taken. Every
		// caller here passes a newly registered user and calls this before adding any other note
		// for them, so that entry is this note.
		List<HashMap<String, Object>> mine = JsonPackage.getList(Backend.call("us.getMyTravelNoteList", "userId", userId).get("travelList"));
		return mine.get(0).get("travelId").toString();
	}

	/**
	 * Fetches the note's info and returns one field of its first entry as text, such as praiseNum
	 * or commentNum. Tests compare it with strings like "1".
	 */
	static String count(String travelId, String key) throws Exception {
		return JsonPackage.getList(Backend.call("tr.getTravelNoteInfo", "travelId", travelId).get("travelInfo")).get(0).get(key).toString();
	}

	@Test
	public void adPageOpensTheAdDetail() throws Exception {
		MainActivity main = MainActivityTest.start(null);
		ViewPager pager = main.findViewById(R.id.viewpager);
		// The pager is filled by a later load, so the test waits for an adapter and at least one
		// page before clicking the first page.
		Ui.waitFor("ads", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		// Robolectric only records the start. The intent is checked by its action and then
		// launched by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.beltenix.mall.homepage.AdActivity", intent.getAction());
		Activity ad = Ui.launch(intent);
		TextView detail = ad.findViewById(R.id.tv_ad_detail);
		Ui.waitFor("ad name", () -> detail.getText().length() > 0);
		// The expected name is fetched for the adId that the pager put into the intent, so the
		// test does not depend on which ad comes first.
		String adName = JsonPackage.getList(Backend.call("ad.getAdInfo", "adId", intent.getStringExtra("adId")).get("adInfo")).get(0).get("adName").toString();
		assertEquals(adName, detail.getText().toString());
	}

	@Test
	public void cityPickerListsFiltersJumpsAndReturnsTheCityToHome() {
		MainActivity main = MainActivityTest.start(null);
		main.findViewById(R.id.title_bar_left_layout).performClick();
		// The request is kept so that the picker's result can be replayed into main at the end.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Activity picker = Ui.launch(request.intent);
		ListView list = picker.findViewById(R.id.list_cityposition);
		// All five seeded cities must load before the rows are read.
		Ui.waitFor("cities", () -> Ui.count(list) == 5);
		// Sorted by pinyin, with a letter header on the first city of each letter.
		assertEquals(java.util.Arrays.asList("b", "北京"), Ui.texts(Ui.row(list, 0)));
		assertEquals(java.util.Arrays.asList("c", "成都"), Ui.texts(Ui.row(list, 1)));

		View bar = picker.findViewById(R.id.right_list);
		// The index bar has no size until it is laid out. At 260 px for 26 cells each cell is 10
		// px tall, so a touch at y=115 lands in the cell from 110 to 120, index 11.
		bar.layout(0, 0, 20, 260);
		// Letter L is the twelfth of 26 cells: the list jumps to 乐山 (leshan), row 3.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 115, 0));
		// The overlay dialog shows the letter that was touched.
		assertEquals("L", ((TextView) picker.findViewById(R.id.dialog)).getText().toString());
		// The list is measured and laid out at 60 px high so that getFirstVisiblePosition reflects
		// the position set by the jump.
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 60);
		assertEquals(3, list.getFirstVisiblePosition());

		((EditText) picker.findViewById(R.id.input_search_query)).setText("杭");
		Ui.waitFor("filter", () -> Ui.count(list) == 1);
		((EditText) picker.findViewById(R.id.input_search_query)).setText("");
		// Clearing the query must bring back all five cities, not leave the list filtered.
		Ui.waitFor("every city again", () -> Ui.count(list) == 5);
		((EditText) picker.findViewById(R.id.input_search_query)).setText("杭");
		Ui.waitFor("filter", () -> Ui.count(list) == 1);
		// After filtering again, position 0 is the only match, 杭州.
		list.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// The picker returns code 11 with the city as an extra.
		assertEquals(11, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		assertEquals("杭州", data.getStringExtra("city"));
		// Replaying code 11 and the data into main must update the title bar. The city is also
		// kept under "city01" in the "city" preferences.
		shadowOf(main).receiveResult(request.intent, 11, data);
		assertEquals("杭州", ((TextView) main.findViewById(R.id.title_bar_left_tv)).getText().toString());
		assertEquals("杭州", picker.getSharedPreferences("city", 0).getString("city01", ""));
	}

	@Test
	public void noteDetailShowsTheNoteWithPictureUrlsAndPraiseRaisesTheCount() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("详情作者", "pw");
		String travelId = noteWithPictures(user.get("userId").toString(), "西湖一日");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		// TripDetail is opened by its action with only the travelId extra.
		TripDetail detail = Ui.launch(new Intent("com.beltenix.mall.trip.TripDetail").putExtra("travelId", travelId));
		ListView list = detail.findViewById(R.id.list_trip_detail);
		Ui.waitFor("note", () -> Ui.count(list) == 1);
		assertEquals("西湖一日", ((TextView) detail.findViewById(R.id.tv_xiangqing_name)).getText().toString());
		assertEquals("详情作者", ((TextView) detail.findViewById(R.id.tv_xiangqinguser)).getText().toString());
		View row = Ui.row(list, 0);
		assertEquals("第一段", ((TextView) row.findViewById(R.id.tv_youjidetail_naxie)).getText().toString());
		GridView grid = row.findViewById(R.id.grid_trip_detail);
		// The grid of the single section holds the two uploaded pictures, each exposed as a full
		// URL.
		assertEquals(2, grid.getAdapter().getCount());
		String url = grid.getAdapter().getItem(0).toString();
		assertTrue(url, url.startsWith(com.beltenix.mall.http.HttpPaseInfo.SERVICE_IMAGE_URL + "upload/"));

		// Clicking position 1 must open the viewer on the second picture, with both pictures
		// paged.
		grid.performItemClick(null, 1, 1);
		Intent show = shadowOf(detail).getNextStartedActivity();
		ShowImageDetail viewer = org.robolectric.Robolectric.buildActivity(ShowImageDetail.class, show).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vPager)).getAdapter().getCount());

		// The note starts with no praise, so one tap must show 1 on screen and store 1 at the
		// backend.
		detail.findViewById(R.id.ll_homepage_zan).performClick();
		TextView shown = detail.findViewById(R.id.tv_trip_zan);
		Ui.waitFor("praise shown", () -> "1".equals(shown.getText().toString()));
		assertEquals("1", count(travelId, "praiseNum"));

		// T9999 matches no note. Tapping the author picture must then start nothing, because no
		// author is loaded.
		TripDetail none = Ui.launch(new Intent("com.beltenix.mall.trip.TripDetail").putExtra("travelId", "T9999"));
		none.findViewById(R.id.image_youji).performClick();
		assertNull("no note, so no author to visit", shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void aTripRowReusedForANoteWithoutPicturesShowsNone() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("行程作者", "pw");
		noteWithPictures(user.get("userId").toString(), "有图的游记");
		MainActivityTest.addNote(user.get("userId").toString(), "无图的游记");
		MainActivity main = MainActivityTest.start(null);
		main.findViewById(R.id.trip_layout).performClick();
		Ui.waitFor("trip tab", () -> main.findViewById(R.id.list_trip) != null);
		ListView trips = main.findViewById(R.id.list_trip);
		Ui.waitFor("both notes", () -> MainActivityTest.listed(trips, "有图的游记") && MainActivityTest.listed(trips, "无图的游记"));
		// A null convertView makes the adapter build a fresh row for the note with pictures.
		View row = trips.getAdapter().getView(OnlineHelpTest.positionOf(trips, "有图的游记"), null, trips);
		ImageView first = row.findViewById(R.id.image1);
		// Pictures load later, so the test waits until image1 has a drawable.
		Ui.waitFor("picture", () -> first.getDrawable() != null);
		// The same row is passed back as convertView for the note without pictures. The assertion
		// requires the old picture to be cleared, not left in the reused view.
		trips.getAdapter().getView(OnlineHelpTest.positionOf(trips, "无图的游记"), row, trips);
		assertNull(first.getDrawable());
	}

	@Test
	public void aPraiseFromTheHomeListShowsTheNewCountAndTheAdsKeepOneSetOfDots() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("点赞者", "pw");
		String travelId = noteWithPictures(user.get("userId").toString(), "点赞的游记");
		// Three praises before the tap, so the row must show 4 afterwards.
		for (int i = 0; i < 3; i++) {
			Backend.call("us.addTravelPraiseInfo", "userId", user.get("userId"), "travelId", travelId);
		}
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		MainActivity main = MainActivityTest.start(null);
		ListView home = main.findViewById(R.id.list_view);
		ViewPager pager = main.findViewById(R.id.viewpager);
		android.view.ViewGroup dots = main.findViewById(R.id.viewGroup);
		Ui.waitFor("home", () -> dots.getChildCount() == 3 && OnlineHelpTest.rowWith(home, "点赞的游记") != null);
		// The ad adapter is kept so the test can check that a praise refresh neither replaces the
		// ads nor adds a second row of three dots.
		Object firstAds = pager.getAdapter();
		OnlineHelpTest.rowWith(home, "点赞的游记").findViewById(R.id.ll_homepage_zan).performClick();
		Ui.waitFor("new count", () -> "4".equals(((TextView) OnlineHelpTest.rowWith(home, "点赞的游记").findViewById(R.id.tv_zan)).getText().toString()));
		assertSame(firstAds, pager.getAdapter());
		assertEquals(3, dots.getChildCount());
	}

	@Test
	public void commentsFromTheDetailAndFromTheHomeListReachTheNote() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("评论者", "pw");
		String travelId = noteWithPictures(user.get("userId").toString(), "评论的游记");
		MainActivityTest.login(user.get("mobile").toString(), "pw");

		TripDetail detail = Ui.launch(new Intent("com.beltenix.mall.trip.TripDetail").putExtra("travelId", travelId));
		detail.findViewById(R.id.ll_trip_pinglun).performClick();
		// The comment screen is opened from the detail's recorded intent. The count is then polled
		// at the backend because the post completes later.
		comment(shadowOf(detail).getNextStartedActivity(), "详情里的评论");
		Ui.waitFor("first comment", () -> "1".equals(count(travelId, "commentNum")));

		MainActivity main = MainActivityTest.start(null);
		main.findViewById(R.id.trip_layout).performClick();
		Ui.waitFor("trip list", () -> main.findViewById(R.id.list_trip) != null
				&& MainActivityTest.listed((ListView) main.findViewById(R.id.list_trip), "评论的游记"));
		ListView trips = main.findViewById(R.id.list_trip);
		// Clicking a trip row must start the detail for that note's travelId.
		trips.performItemClick(null, OnlineHelpTest.positionOf(trips, "评论的游记"), 0);
		assertEquals(travelId, shadowOf(main).getNextStartedActivity().getStringExtra("travelId"));
		main.findViewById(R.id.home_layout).performClick();
		Ui.waitFor("home list", () -> MainActivityTest.listed((ListView) main.findViewById(R.id.list_view), "评论的游记"));
		ListView home = main.findViewById(R.id.list_view);
		// Each row showing the title gets its comment button clicked. Only one note has this
		// title, so exactly one start for a result is recorded.
		for (int i = 0; i < Ui.count(home); i++) {
			View row = Ui.row(home, i);
			if (Ui.texts(row).contains("评论的游记")) {
				row.findViewById(R.id.ll_homepage_pinglun).performClick();
			}
		}
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(travelId, forResult.intent.getStringExtra("travelId"));
		comment(forResult.intent, "首页的评论");
		Ui.waitFor("second comment", () -> "2".equals(count(travelId, "commentNum")));
		// Replaying RESULT_OK with no data must make the home row show the new count of 2.
		shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		Ui.waitFor("home count", () -> "2".equals(((TextView) OnlineHelpTest.rowWith(home, "评论的游记").findViewById(R.id.tv_pinglun)).getText().toString()));
	}

	/**
	 * Launches the comment screen from the given intent, types the text and submits it. The screen
	 * must finish at once; callers check the stored count themselves.
	 */
	private static void comment(Intent intent, String text) {
		Activity pinglun = Ui.launch(intent);
		((EditText) pinglun.findViewById(R.id.et_trip_pinglun)).setText(text);
		pinglun.findViewById(R.id.btn_trip_pinglun).performClick();
		assertTrue(pinglun.isFinishing());
	}
}
