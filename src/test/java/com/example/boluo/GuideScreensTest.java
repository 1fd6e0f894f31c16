/*
 * Robolectric tests of the guide screens against the backend's sample scenic areas. They cover an
 * area's detail, its viewpoints with introduction, help request, mark and post, the zoomable map,
 * and search by filter or by name. Screens are reached by clicking and by launching the intents
 * each screen starts, then waited on until the backend's data shows. Stored preferences and the
 * backend's knowledge list confirm the side effects.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltenix.mall.entity.ImageItem;
import com.beltenix.mall.http.JsonPackage;
import com.beltenix.mall.photo.utils.PhotoView;
import com.beltenix.mall.utils.BitmUtil;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	/** Opens the first scenic area of the guide tab, as a tap on its row does. */
	static Activity openDetail() {
		// Started with no tab extra, the main screen shows the guide tab once guide_layout is
		// clicked, and the test waits until its list has rows.
		MainActivity main = MainActivityTest.start(null);
		main.findViewById(R.id.guide_layout).performClick();
		Ui.waitFor("guide list", () -> main.findViewById(R.id.list_daoyou) != null
				&& Ui.count((ListView) main.findViewById(R.id.list_daoyou)) > 0);
		ListView list = main.findViewById(R.id.list_daoyou);
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Tapping the first row must ask for the JingQuDetail action, and the detail counts as
		// loaded once the name is filled.
		assertEquals("com.beltenix.mall.guide.JingQuDetail", intent.getAction());
		Activity detail = Ui.launch(intent);
		TextView name = detail.findViewById(R.id.tv_scenicName);
		Ui.waitFor("detail", () -> name.getText().length() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheAreaAndStoresItAndItsMap() {
		Activity detail = openDetail();
		assertEquals("故宫博物院", ((TextView) detail.findViewById(R.id.tv_scenicName)).getText().toString());
		assertEquals("历史古迹", ((TextView) detail.findViewById(R.id.tv_sceTypeName)).getText().toString());
		assertEquals("北京市东城区景山前街4号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
		// Opening the detail stores the area id and its map path in two preference files, checked
		// here against the first sample area.
		assertEquals("SC0001", detail.getSharedPreferences("scenic", 0).getString("scenicId", ""));
		assertEquals("images/map1.png", detail.getSharedPreferences("navigationMap", 0).getString("navigation_Map", ""));
	}

	@Test
	public void viewpointsDetailMarkAndKnowledgePost() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("游客甲", "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		// A viewpoint id the backend does not know leaves no details, so the post link must start
		// nothing.
		Activity unknown = Ui.launch(new Intent("com.beltenix.mall.guide.JingDianJieShao").putExtra("viewpointId", "VP9999"));
		unknown.findViewById(R.id.tv_faxinde).performClick();
		assertNull("no details, so nothing to write about", shadowOf(unknown).getNextStartedActivity());
		Activity detail = openDetail();
		detail.findViewById(R.id.title_bar_right_layout).performClick();
		Activity guideList = Ui.launch(shadowOf(detail).getNextStartedActivity());
		ListView viewpoints = guideList.findViewById(R.id.list_guide);
		// The first sample area has two viewpoints; the first row's texts must include its name.
		Ui.waitFor("viewpoints", () -> Ui.count(viewpoints) == 2);
		assertTrue(Ui.texts(Ui.row(viewpoints, 0)).contains("太和殿"));
		viewpoints.performItemClick(null, 0, 0);
		Activity viewpoint = Ui.launch(shadowOf(guideList).getNextStartedActivity());
		WebView web = viewpoint.findViewById(R.id.webView);
		// The introduction is loaded as data with a base URL, so the shadow's last such load is
		// checked for the text.
		Ui.waitFor("introduction", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("太和殿是紫禁城内规模最大的殿宇"));

		viewpoint.findViewById(R.id.btn_qiuzhu).performClick();
		// Item 0 of the help dialog must open the main screen with the a extra set to s.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent toHelp = shadowOf(viewpoint).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toHelp.getComponent().getClassName());
		assertEquals("s", toHelp.getStringExtra("a"));

		viewpoint.findViewById(R.id.tv_biaoji).performClick();
		Ui.waitFor("mark", () -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));

		viewpoint.findViewById(R.id.tv_faxinde).performClick();
		Intent toPost = shadowOf(viewpoint).getNextStartedActivity();
		// Posting must carry the viewpoint's id to the post screen.
		assertEquals("VP0001", toPost.getStringExtra("viewpointId"));
		Activity post = Ui.launch(toPost);
		String text = "太和殿真壮观" + System.nanoTime();
		((EditText) post.findViewById(R.id.et_fayouji2)).setText(text);
		((GridView) post.findViewById(R.id.gridView2)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pop_activity_image_text_xiangce).performClick();
		ShadowActivity.IntentForResult toAlbum = shadowOf(post).getNextStartedActivityForResult();
		// What the album picker leaves behind when a picture is chosen there.
		BitmUtil.publicList.clear();
		ImageItem chosen = new ImageItem();
		chosen.setImagePath("/sdcard/Pictures/taihedian.png");
		BitmUtil.publicList.add(chosen);
		// The result code 15 is passed back with no data, and the posted picture list below must
		// hold the seeded path.
		shadowOf(post).receiveResult(toAlbum.intent, 15, null);
		post.findViewById(R.id.title_bar_right_layout).performClick();
		Ui.waitFor("posted", post::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The backend's knowledge list for the user must have the new text and picture path as its
		// first entry.
		String knowList = Backend.call("us.getMyKnowledgeList", "userId", user.get("userId")).get("knowList");
		assertEquals(text, JsonPackage.getList(knowList).get(0).get("content").toString());
		assertEquals("[/sdcard/Pictures/taihedian.png]", JsonPackage.getList(knowList).get(0).get("picList").toString());
	}

	@Test
	public void mapScreenShowsTheMapAndZooms() {
		Activity detail = openDetail();
		detail.findViewById(R.id.title_bar_right_layout).performClick();
		Activity guideList = Ui.launch(shadowOf(detail).getNextStartedActivity());
		guideList.findViewById(R.id.title_bar_right_layout).performClick();
		Intent toMap = shadowOf(guideList).getNextStartedActivity();
		assertEquals("images/map1.png", toMap.getStringExtra("navigationMap"));
		Activity map = Ui.launch(toMap);
		PhotoView photo = map.findViewById(R.id.imagenavigationMap);
		Ui.waitFor("map picture", () -> photo.getDrawable() != null);
		// Laying the view out at 400 by 400 puts its centre at 200, 200, where pinch places the
		// fingers.
		photo.layout(0, 0, 400, 400);
		pinch(photo, 100, 300);
		float[] matrix = new float[9];
		photo.getImageMatrix().getValues(matrix);
		// Spreading the fingers from 100 to 300 pixels is a span ratio of 3, and the check only
		// asks for a scale above 1.5.
		assertTrue("scale " + matrix[android.graphics.Matrix.MSCALE_X], matrix[android.graphics.Matrix.MSCALE_X] > 1.5f);
	}

	/** Two fingers moving apart from the centre, spread from start to end pixels. */
	private static void pinch(View view, float start, float end) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		// The first finger goes down alone at the left edge of the starting spread, 200 - start/2.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200 - start / 2, 200, 0));
		for (int step = 0; step <= 10; step++) {
			// The spread grows linearly over ten 20 ms steps; with start 100 and end 300, step 5
			// gives 200, so the fingers sit at 100 and 300.
			float spread = start + (end - start) * step / 10;
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				coords[i].x = 200 + (i == 0 ? -spread / 2 : spread / 2);
				coords[i].y = 200;
			}
			// Step 0 is the second finger's down, with pointer index 1 packed into the action's
			// index bits; later steps are moves, and no up is ever sent.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	private static Activity select() {
		Activity select = Ui.launch(new Intent("com.beltenix.mall.guide.Select"));
		Spinner provinces = select.findViewById(R.id.spinner_sheng);
		// The filter screen counts as ready once the province spinner holds three entries.
		Ui.waitFor("provinces", () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3);
		return select;
	}

	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The listener is called directly after setSelection so the screen reacts within this
		// call.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	@Test
	public void filterFindsAnAreaByProvinceCityAndStarsAndAnEmptyFilterSaysSo() {
		Activity select = select();
		choose((Spinner) select.findViewById(R.id.spinner_sheng), 1);
		Spinner cities = select.findViewById(R.id.spinner_shi);
		// Province 1 loads two cities; with city 0, fenlei 0 and xingji 1, the search finds one
		// area.
		Ui.waitFor("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() == 2);
		choose(cities, 0);
		choose((Spinner) select.findViewById(R.id.spinner_fenlei), 0);
		choose((Spinner) select.findViewById(R.id.spinner_xingji), 1);
		select.findViewById(R.id.btn_shaixuan).performClick();
		Ui.waitFor("results", () -> shadowOf(select).peekNextStartedActivity() != null);
		Activity results = Ui.launch(shadowOf(select).getNextStartedActivity());
		ListView list = results.findViewById(R.id.list_search_result);
		Ui.waitFor("list", () -> Ui.count(list) == 1);
		assertTrue(Ui.texts(Ui.row(list, 0)).contains("天目山国家森林公园"));
		list.performItemClick(null, 0, 0);
		// The result row starts the detail with that area's id.
		assertEquals("SC0003", shadowOf(results).getNextStartedActivity().getStringExtra("scenicId"));

		choose((Spinner) select.findViewById(R.id.spinner_xingji), 0);
		select.findViewById(R.id.btn_shaixuan).performClick();
		// Xingji 0 gives no match, shown as the empty-list toast with no screen started.
		Ui.waitFor("empty", () -> "列表为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void fuzzySearchFindsByNameAndOpensTheDetail() {
		Activity select = select();
		((EditText) select.findViewById(R.id.input_search_query)).setText("西湖");
		// Search by name starts the results screen at once, without the wait the filter needs.
		select.findViewById(R.id.ib_search).performClick();
		Activity results = Ui.launch(shadowOf(select).getNextStartedActivity());
		ListView list = results.findViewById(R.id.list_search_result);
		Ui.waitFor("list", () -> Ui.count(list) == 1);
		View row = Ui.row(list, 0);
		assertTrue(Ui.texts(row).contains("西湖"));
		android.widget.ImageView picture = row.findViewById(R.id.image_daoyou);
		// Row pictures load after the row, so the test waits for the drawable.
		Ui.waitFor("the area's picture", () -> picture.getDrawable() != null);
		list.performItemClick(null, 0, 0);
		Intent toDetail = shadowOf(results).getNextStartedActivity();
		assertEquals("SC0002", toDetail.getStringExtra("scenicId"));
	}
}
