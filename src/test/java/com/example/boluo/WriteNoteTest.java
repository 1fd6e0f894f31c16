/*
 * Drives note writing under Robolectric. The first test follows the whole path: the trip tab, Add,
 * the city picker, the camera and the album, AddItem for a second section, and a final Add. It
 * then publishes and checks the note on the server and in TripDetail. Chosen pictures live in the
 * static BitmUtil.publicList, and the album reads a media provider registered here, so setUp
 * resets both. Activities built apart get their results handed back with receiveResult.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.trip.Add;
import com.beltenix.mall.trip.AddItem;
import com.beltenix.mall.trip.ChoosePhotoActivity;
import com.beltenix.mall.trip.TripDetail;
import com.beltenix.mall.utils.AlbumHelper;
import com.beltenix.mall.utils.BitmUtil;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriteNoteTest {
	/**
	 * The media provider for this test, used to map a camera output Uri to the file path behind
	 * it.
	 */
	private HostMediaStore media;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the "media" authority that MediaStore content Uris use, so inserts and
		// album queries reach it.
		media = Robolectric.buildContentProvider(HostMediaStore.class).create("media").get();
		// The list is static, so pictures chosen in an earlier test would still count; the tests
		// assert its size.
		BitmUtil.publicList.clear();
		// Nulling the static "instance" field keeps AlbumHelper from reusing an object made in an
		// earlier test.
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Writes a one-colour picture under Pictures/ and records its path in the media store, so the
	 * album screen can list it. The colour is ARGB; 0xff0000ff is opaque blue.
	 */
	private void albumPicture(String name, int color) throws Exception {
		File file = Backend.picture(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name), color);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * A grid cell opens a popup with camera and album buttons; this finds a button in the latest
	 * popup shown.
	 */
	private static View popupButton(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	@Test
	public void noteOfTwoSectionsWithCameraAndAlbumPicturesIsPublishedAndShown() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("写游记的人", "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		// This picture plus the camera shot later makes two pictures in the album.
		albumPicture("album.png", 0xff0000ff);
		MainActivity main = MainActivityTest.start(null);
		main.findViewById(R.id.trip_layout).performClick();
		Ui.waitFor("trip tab", () -> main.findViewById(R.id.list_trip) != null);
		((View) main.findViewById(R.id.list_trip).getParent()).findViewById(R.id.title_bar_right_layout).performClick();
		ShadowActivity.IntentForResult toAdd = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.beltenix.mall.trip.Add", toAdd.intent.getAction());
		ActivityController<Add> controller = Robolectric.buildActivity(Add.class, new Intent(toAdd.intent)).setup();
		Add add = controller.get();
		// nanoTime keeps the title distinct, so listed finds this note and not an older one.
		String title = "西湖游记" + System.nanoTime();
		((EditText) add.findViewById(R.id.et_show_title)).setText(title);
		((EditText) add.findViewById(R.id.et_fayouji)).setText("断桥边散步");

		add.findViewById(R.id.ll_show_weizhi).performClick();
		Intent toCity = shadowOf(add).getNextStartedActivityForResult().intent;
		Activity picker = Ui.launch(toCity);
		ListView cities = picker.findViewById(R.id.list_cityposition);
		// The picker lists five cities; typing 杭 narrows them to one, which is then chosen.
		Ui.waitFor("cities", () -> Ui.count(cities) == 5);
		((EditText) picker.findViewById(R.id.input_search_query)).setText("杭");
		Ui.waitFor("filter", () -> Ui.count(cities) == 1);
		cities.performItemClick(null, 0, 0);
		// The picker's result is passed to Add by hand with request code 11, since the two
		// activities are built separately.
		shadowOf(add).receiveResult(toCity, 11, shadowOf(picker).getResultIntent());
		assertEquals("杭州", ((TextView) add.findViewById(R.id.tv_weizhi)).getText().toString());

		GridView grid = add.findViewById(R.id.gridView1);
		grid.performItemClick(null, 0, 0);
		popupButton(R.id.btn_pop_activity_image_text_paizhao).performClick();
		Intent cancelled = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		// After a cancelled shot, the provider must hold no row for the output Uri and no picture
		// may be chosen.
		assertNull("a cancelled shot leaves no empty row", media.pathOf((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		assertTrue(BitmUtil.publicList.isEmpty());
		grid.performItemClick(null, 0, 0);
		popupButton(R.id.btn_pop_activity_image_text_paizhao).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's part is played here: a red picture is written to the file behind the output
		// Uri, then RESULT_OK is reported.
		Backend.picture(new File(media.pathOf(output)), 0xffff0000);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, BitmUtil.publicList.size());

		// With one picture chosen, the add cell has moved to position 1.
		grid.performItemClick(null, 1, 1);
		popupButton(R.id.btn_pop_activity_image_text_xiangce).performClick();
		Intent toAlbum = shadowOf(add).getNextStartedActivity();
		assertEquals(9, toAlbum.getIntExtra("picCount", 0));
		ChoosePhotoActivity album = Robolectric.buildActivity(ChoosePhotoActivity.class, toAlbum).setup().get();
		GridView photos = album.findViewById(R.id.gv_activity_choose_photo_all_photo);
		// The album holds its own picture and, like a device's, the one just taken.
		assertEquals(2, photos.getAdapter().getCount());
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.tb_item_activity_choose_photo_bg).performClick();
		album.findViewById(R.id.btn_activity_choose_photo_enter).performClick();
		assertEquals(15, shadowOf(album).getResultCode());
		// After a pause and resume, Add's grid must show 3 cells: the two chosen pictures and the
		// add cell.
		controller.pause().resume();
		Ui.waitFor("grid", () -> grid.getAdapter().getCount() == 3);

		// btn_again closes Add and opens AddItem for the second section;
		// FLAG_ACTIVITY_FORWARD_RESULT lets the final result reach main's original request.
		add.findViewById(R.id.btn_again).performClick();
		assertTrue(add.isFinishing());
		Intent toItem = shadowOf(add).getNextStartedActivity();
		assertNotEquals(0, toItem.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		AddItem item = Robolectric.buildActivity(AddItem.class, toItem).setup().get();
		((EditText) item.findViewById(R.id.et_fayouji2)).setText("雷峰塔看夕阳");
		((GridView) item.findViewById(R.id.gridView2)).performItemClick(null, 0, 0);
		popupButton(R.id.btn_pop_activity_image_text_xiangce).performClick();
		album = Robolectric.buildActivity(ChoosePhotoActivity.class, shadowOf(item).getNextStartedActivity()).setup().get();
		photos = album.findViewById(R.id.gv_activity_choose_photo_all_photo);
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.tb_item_activity_choose_photo_bg).performClick();
		album.findViewById(R.id.btn_activity_choose_photo_enter).performClick();
		// AddItem's right title button moves on to the last Add, again forwarding the result; the
		// first screen's title must still be there.
		item.findViewById(R.id.title_bar_right_layout).performClick();
		Intent toLast = shadowOf(item).getNextStartedActivity();
		assertNotEquals(0, toLast.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		Add last = Robolectric.buildActivity(Add.class, toLast).setup().get();
		assertEquals(title, ((EditText) last.findViewById(R.id.et_show_title)).getText().toString());
		last.findViewById(R.id.et_fayouji_a).performClick();
		// Publish is tapped twice; the server check below shows only one note was posted.
		last.findViewById(R.id.title_bar_right_layout).performClick();
		last.findViewById(R.id.title_bar_right_layout).performClick();
		Ui.waitFor("published", last::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The last screen's result code is given to main on the original request, as the forwarded
		// result would be; main then lists the note.
		shadowOf(main).receiveResult(toAdd.intent, shadowOf(last).getResultCode(), null);
		ListView trips = main.findViewById(R.id.list_trip);
		Ui.waitFor("listed", () -> MainActivityTest.listed(trips, title));

		List<HashMap<String, Object>> mine = JsonPackage.getList(Backend.call("us.getMyTravelNoteList", "userId", user.get("userId")).get("travelList"));
		assertEquals("a second tap on 发表 posts nothing", 1, mine.size());
		assertEquals("杭州", mine.get(0).get("city").toString());
		TripDetail detail = Ui.launch(new Intent("com.beltenix.mall.trip.TripDetail").putExtra("travelId", mine.get(0).get("travelId").toString()));
		ListView sections = detail.findViewById(R.id.list_trip_detail);
		// The two sections in order, then the empty one on the last screen.
		Ui.waitFor("detail", () -> Ui.count(sections) == 3);
		String[] texts = { "断桥边散步", "雷峰塔看夕阳" };
		// Section s has 2 - s pictures: section 0 holds the camera and album pictures, and section
		// 1 holds one album photo. Each picture URL must answer 200 with a non-empty body.
		for (int s = 0; s < 2; s++) {
			assertEquals(texts[s], ((TextView) Ui.row(sections, s).findViewById(R.id.tv_youjidetail_naxie)).getText().toString());
			GridView pictures = Ui.row(sections, s).findViewById(R.id.grid_trip_detail);
			assertEquals(2 - s, pictures.getAdapter().getCount());
			for (int i = 0; i < 2 - s; i++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(pictures.getAdapter().getItem(i).toString()).openConnection();
				assertEquals(200, conn.getResponseCode());
				assertTrue(conn.getContentLength() > 0);
			}
		}
	}

	@Test
	public void albumPickerStopsAtItsLimit() throws Exception {
		// With picCount 1 only one photo may be chosen. The second tap is refused with a toast,
		// the button reads 已完成(1/1), and going back clears the choice.
		albumPicture("one.png", 0xff00ff00);
		albumPicture("two.png", 0xffffff00);
		ChoosePhotoActivity album = Robolectric.buildActivity(ChoosePhotoActivity.class,
				new Intent().putExtra("picCount", 1)).setup().get();
		GridView photos = album.findViewById(R.id.gv_activity_choose_photo_all_photo);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.tb_item_activity_choose_photo_bg).performClick();
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.tb_item_activity_choose_photo_bg).performClick();
		assertEquals("选择上限", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BitmUtil.publicList.size());
		assertEquals("已完成(1/1)", ((TextView) album.findViewById(R.id.btn_activity_choose_photo_enter)).getText().toString());
		album.findViewById(R.id.btn_activity_choose_photo_back).performClick();
		assertTrue(BitmUtil.publicList.isEmpty());
	}

	@Test
	public void emptyTitleIsRefused() {
		// Add starts here with no intent; publishing with nothing filled in shows a toast and
		// keeps the screen open.
		Add add = Robolectric.buildActivity(Add.class).setup().get();
		add.findViewById(R.id.title_bar_right_layout).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
