/*
 * Robolectric tests of the account screens against a local backend: registration, the personal
 * centre, profile and head-picture edits, password change and logout. Each test creates its own
 * user, drives activities by clicking views and reading started intents, and waits on toasts or
 * finishing screens. Stored results are checked through the backend's user record. The chat
 * session is logged out after every test, so logins do not leak between tests.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.mychat.ui.DemoHXSDKHelper;
import com.beltenix.mall.trip.ChoosePhotoActivity;
import com.beltenix.mall.utils.AlbumHelper;
import com.beltenix.mall.utils.BitmUtil;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import travelbms.TravelBmsServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		// Starts the backend and sets travelbms.url before any activity runs; the static picture
		// list is emptied so pictures picked in an earlier test do not reach this one.
		Backend.start();
		BitmUtil.publicList.clear();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Reads a user record straight from the backend, not the screens: the reply's userInfo field
	 * is decoded as a list and its first record returned.
	 */
	static HashMap<String, Object> userInfo(Object userId) throws Exception {
		return JsonPackage.getList(Backend.call("us.getUserInfo", "userId", userId).get("userInfo")).get(0);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheCodeTheBackendSentThenLogIn() {
		MainActivity main = MainActivityTest.start("a");
		main.findViewById(R.id.rl_login_no).performClick();
		Activity login = Ui.launch(shadowOf(main).getNextStartedActivity());
		login.findViewById(R.id.tv_register).performClick();
		Activity register = Ui.launch(shadowOf(login).getNextStartedActivity());
		// Builds an 11-digit number that differs between runs: for a nanoTime ending in 123456789
		// the remainder is 23456789, giving 13823456789.
		String mobile = String.format("138%08d", System.nanoTime() % 100000000L);
		type(register, R.id.et_phone, mobile);
		register.findViewById(R.id.btn_yanzhengma).performClick();
		// The backend keeps the last code sent to each number, so the test waits for it to appear
		// and types it as a user reading the SMS would.
		Ui.waitFor("SMS", () -> TravelBmsServer.lastCode(mobile) != null);
		type(register, R.id.yanzhengma, TravelBmsServer.lastCode(mobile));
		type(register, R.id.et_nicheng, "新用户");
		type(register, R.id.ed_password, "abc123");
		type(register, R.id.ed_password_again, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		Ui.waitFor("registered", register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(mobile, register.getSharedPreferences("user", 0).getString("mobile", ""));

		// A second registration with the same number must be refused with the already-registered
		// toast.
		Activity again = Ui.launch(new Intent("com.beltenix.mall.myspace.Register"));
		type(again, R.id.et_phone, mobile);
		type(again, R.id.yanzhengma, "000000");
		type(again, R.id.et_nicheng, "重复");
		type(again, R.id.ed_password, "x");
		type(again, R.id.ed_password_again, "x");
		again.findViewById(R.id.btn_register).performClick();
		Ui.waitFor("already registered", () -> ShadowToast.showedToast("该手机号已注册"));

		Activity loggedIn = MainActivityTest.login(mobile, "abc123");
		Ui.waitFor("logged in", loggedIn::isFinishing);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void personalCentreShowsNameBalanceHeadPictureAndMap() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("中心用户", "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		MainActivity main = MainActivityTest.start("a");
		// The logged-in row may not be visible at once, so the test waits before clicking it.
		Ui.waitFor("logged in tab", () -> main.findViewById(R.id.rl_login_yes).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.rl_login_yes).performClick();
		Activity centre = Ui.launch(shadowOf(main).getNextStartedActivity());
		TextView name = centre.findViewById(R.id.tv_mancenter_name);
		Ui.waitFor("name", () -> "中心用户".equals(name.getText().toString()));
		// A user created just now is expected to show a balance of 0.00.
		assertEquals("0.00", ((TextView) centre.findViewById(R.id.acctType1)).getText().toString());
		ImageView head = centre.findViewById(R.id.image_youji);
		Ui.waitFor("head picture", () -> head.getDrawable() instanceof BitmapDrawable);
		assertTrue(centre.findViewById(R.id.mapsView) instanceof MapView);
	}

	@Test
	public void profileEditWithTheCodeIsStoredAndAWrongCodeRefused() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("旧名字", "pw");
		String mobile = user.get("mobile").toString();
		MainActivityTest.login(mobile, "pw");
		Activity wrong = Ui.launch(new Intent("com.beltenix.mall.myspace.ReviseInformation"));
		type(wrong, R.id.et_mancenter_name, "错的名字");
		type(wrong, R.id.et_mancenter_mobile, mobile);
		// A code the backend never sent must be refused, and the backend record proves nothing was
		// stored.
		type(wrong, R.id.yanzhengma, "999999");
		wrong.findViewById(R.id.btn_mancenter_submit).performClick();
		Ui.waitFor("refused", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("旧名字", userInfo(user.get("userId")).get("userName").toString());

		Activity edit = Ui.launch(new Intent("com.beltenix.mall.myspace.ReviseInformation"));
		type(edit, R.id.et_mancenter_name, "新名字");
		type(edit, R.id.et_mancenter_mobile, mobile);
		// The registration code is kept first because lastCode gives only the latest code, and the
		// wait must tell the new code from it.
		String registrationCode = TravelBmsServer.lastCode(mobile);
		edit.findViewById(R.id.btn_yanzhengma).performClick();
		Ui.waitFor("SMS", () -> !TravelBmsServer.lastCode(mobile).equals(registrationCode));
		type(edit, R.id.yanzhengma, TravelBmsServer.lastCode(mobile));
		edit.findViewById(R.id.btn_mancenter_submit).performClick();
		Ui.waitFor("stored", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新名字", userInfo(user.get("userId")).get("userName").toString());
	}

	/** Picks the album's first picture as the new head picture, through the popup and the picker. */
	private static void pickFirstAlbumPicture(Activity edit, PopupWindow pop) {
		edit.findViewById(R.id.imgShow).performClick();
		// pop is the window captured on the first imgShow click; the same window is expected to
		// show again on each click.
		pop.getContentView().findViewById(R.id.btn_pop_activity_image_text_xiangce).performClick();
		// The album screen is built from the intent edit started for result, and its result code
		// is handed back to edit with no data.
		ShadowActivity.IntentForResult toAlbum = shadowOf(edit).getNextStartedActivityForResult();
		ChoosePhotoActivity album = Robolectric.buildActivity(ChoosePhotoActivity.class, new Intent(toAlbum.intent)).setup().get();
		GridView photos = album.findViewById(R.id.gv_activity_choose_photo_all_photo);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.tb_item_activity_choose_photo_bg).performClick();
		album.findViewById(R.id.btn_activity_choose_photo_enter).performClick();
		shadowOf(edit).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), null);
	}

	@Test
	public void aNewHeadPictureFromTheCameraOrTheAlbumIsUploadedAndShown() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("换头像", "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		// External storage is marked mounted and a media provider is registered under the media
		// authority, so the picture inserted below is what the album lists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HostMediaStore media = Robolectric.buildContentProvider(HostMediaStore.class).create("media").get();
		// The album helper's cached instance is cleared by reflection, so it reads this test's
		// media store afresh.
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		File picture = Backend.picture(new File(Environment.getExternalStorageDirectory(), "Pictures/me.png"), 0xff00ff00);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, picture.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Activity edit = Ui.launch(new Intent("com.beltenix.mall.myspace.ReviseInformation"));
		edit.findViewById(R.id.imgShow).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_pop_activity_image_text_cancel).performClick();
		assertFalse(pop.isShowing());
		edit.findViewById(R.id.imgShow).performClick();
		pop.getContentView().findViewById(R.id.btn_pop_activity_image_text_paizhao).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The camera's output is emulated by writing a picture of a second colour to the file
		// behind the EXTRA_OUTPUT uri.
		Backend.picture(new File(media.pathOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 0xffff0000);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		Ui.waitFor("camera picture uploaded", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting toasts makes the next wait see only the album upload's toast, not the camera
		// one that is still latest.
		ShadowToast.reset();
		pickFirstAlbumPicture(edit, pop);
		Ui.waitFor("uploaded", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		String headImg = userInfo(user.get("userId")).get("headImg").toString();
		// The backend stores the uploaded head picture under an upload/ path, shown in the message
		// if the check fails.
		assertTrue(headImg, headImg.startsWith("upload/"));

		MainActivity main = MainActivityTest.start("a");
		ImageView head = main.findViewById(R.id.image_youji2);
		// The album picture was uploaded last, so the main screen's head must show the album
		// file's colour, checked at a pixel inside the 8 by 8 picture.
		Ui.waitFor("new head picture", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(1, 1) == 0xff00ff00);

		// With the album file deleted, picking the same entry again must end in the failed-update
		// toast.
		assertTrue(picture.delete());
		pickFirstAlbumPicture(edit, pop);
		Ui.waitFor("a picture whose file is gone is not uploaded", () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPasswordChangeLetsTheNewPasswordLogInAndRefusesTheOld() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("改密码", "old");
		String mobile = user.get("mobile").toString();
		MainActivityTest.login(mobile, "old");
		Activity change = Ui.launch(new Intent("com.beltenix.mall.myspace.RevisePwd"));
		type(change, R.id.et_opwd, "wrong");
		type(change, R.id.et_npwd, "new");
		change.findViewById(R.id.btn_pwd_submit).performClick();
		// A wrong old password is refused before the right one is typed into the same screen.
		Ui.waitFor("refused", () -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.et_opwd, "old");
		change.findViewById(R.id.btn_pwd_submit).performClick();
		Ui.waitFor("changed", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The chat session is logged out so the next two logins start from scratch.
		EMChatManager.getInstance().logout();

		MainActivityTest.login(mobile, "old");
		// The toast is read as soon as login returns, so the refusal must be shown by then.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		Activity login = MainActivityTest.login(mobile, "new");
		Ui.waitFor("logged in", login::isFinishing);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void logoutReturnsToTheMySpaceTabLoggedOut() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("要退出", "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		MainActivity main = MainActivityTest.start("a");
		android.widget.ListView rows = main.findViewById(R.id.list_myspace);
		// The row at position 8 of the my-space list opens the settings screen for result.
		rows.performItemClick(null, 8, 8);
		ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
		Activity settings = Ui.launch(toSettings.intent);
		settings.findViewById(R.id.btn_exit).performClick();
		Ui.waitFor("logged out", settings::isFinishing);
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		// Logging out must clear the stored userId and send the user back to the main screen with
		// the a extra set to a.
		assertEquals("", settings.getSharedPreferences("user", 0).getString("userId", ""));
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertEquals("a", back.getStringExtra("a"));
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		// The rebuilt main screen must show the logged-out row.
		Ui.waitFor("tab 4", () -> reopened.findViewById(R.id.rl_login_no) != null);
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.rl_login_no).getVisibility());
	}
}
