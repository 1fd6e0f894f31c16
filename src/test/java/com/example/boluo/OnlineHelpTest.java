/*
 * Robolectric tests for online help: posting a help with a reward, answering it from the reply
 * screen, and accepting or withdrawing that answer as the asker. setUp stores a position in the
 * "jingwei" preferences, the same position the helps here are posted at. Screens started for a
 * result are launched by hand and their result codes are replayed into the caller. rowWith and
 * positionOf also serve HomeTripScreensTest, and answers reads a help's answer list back from the
 * backend as text.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenix.mall.http.JsonPackage;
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
public class OnlineHelpTest {
	@Before
	public void setUp() {
		Backend.start();
		// Helps posted here use this same position, so their rows show a distance of 0.00.
		RuntimeEnvironment.getApplication().getSharedPreferences("jingwei", 0).edit()
				.putString("latitude", "30.2500").putString("longitude", "120.1500").commit();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Returns the first row whose texts contain the given text, or null when none does.
	 */
	static View rowWith(ListView list, String text) {
		for (int i = 0; i < Ui.count(list); i++) {
			View row = Ui.row(list, i);
			if (Ui.texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first matching row, or -1 when none matches.
	 */
	static int positionOf(ListView list, String text) {
		for (int i = 0; i < Ui.count(list); i++) {
			if (Ui.texts(Ui.row(list, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static String answers(String helpId) throws Exception {
		// The help's answerList is returned as raw text, so tests can only check it with contains.
		return JsonPackage.getList(Backend.call("hp.getHelpInfo", "helpId", helpId).get("helpInfo")).get(0).get("answerList").toString();
	}

	@Test
	public void helpPostedWithARewardShowsInTheListWithItsIconAndDistance() throws Exception {
		HashMap<String, Object> user = MainActivityTest.newUser("发求助的人", "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		MainActivity main = MainActivityTest.start("s");
		ListView list = main.findViewById(R.id.list_online);
		((View) list.getParent()).findViewById(R.id.title_bar_right_layout).performClick();
		ShadowActivity.IntentForResult toPost = shadowOf(main).getNextStartedActivityForResult();
		Activity post = Ui.launch(toPost.intent);
		String text = "哪里可以租自行车" + System.nanoTime();
		((EditText) post.findViewById(R.id.et_faqiuzhu)).setText(text);
		// Picks the reward option rb_t2 with a count of 3. The row must later show 3 and the putao
		// icon.
		post.findViewById(R.id.rb_t2).performClick();
		((EditText) post.findViewById(R.id.ed_t2_count)).setText("3");
		post.findViewById(R.id.btn_faqiuzhu).performClick();
		Ui.waitFor("posted", post::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// Replaying the post screen's own result code makes the online list reload and show the
		// new help.
		shadowOf(main).receiveResult(toPost.intent, shadowOf(post).getResultCode(), null);
		Ui.waitFor("listed", () -> rowWith(list, text) != null);
		View row = rowWith(list, text);
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_xuanshangnum)).getText().toString());
		assertEquals("0.00", ((TextView) row.findViewById(R.id.tv_lengh)).getText().toString());
		ImageView icon = row.findViewById(R.id.image_boluo);
		assertEquals(R.drawable.putao, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anAnswerGivenThroughTheReplyScreenIsListedAndAcceptingItIsStored() throws Exception {
		HashMap<String, Object> asker = MainActivityTest.newUser("提问者", "pw");
		HashMap<String, Object> helper = MainActivityTest.newUser("热心人", "pw");
		String text = "西湖边哪家店好吃" + System.nanoTime();
		Backend.call("hp.addOnlineHelp", "userId", asker.get("userId"), "rewardType", "R1", "rewardNum", "2", "incognitoFlag", "0",
				"helpContent", text, "latitude", "30.2500", "longitude", "120.1500");

		MainActivityTest.login(helper.get("mobile").toString(), "pw");
		MainActivity main = MainActivityTest.start("s");
		ListView list = main.findViewById(R.id.list_online);
		Ui.waitFor("listed", () -> positionOf(list, text) >= 0);
		list.performItemClick(null, positionOf(list, text), 0);
		ShadowActivity.IntentForResult toDetail = shadowOf(main).getNextStartedActivityForResult();
		String helpId = toDetail.intent.getStringExtra("helpId");
		Activity detail = Ui.launch(toDetail.intent);
		Ui.waitFor("detail", () -> text.equals(((TextView) detail.findViewById(R.id.tv_online_tiwen)).getText().toString()));
		detail.findViewById(R.id.title_bar_right_layout).performClick();
		ShadowActivity.IntentForResult toReply = shadowOf(detail).getNextStartedActivityForResult();
		// The reply screen is told by its "type" extra that it answers a help rather than comments
		// on a note.
		assertEquals("qiuzhuxiangqing", toReply.intent.getStringExtra("type"));
		Activity reply = Ui.launch(toReply.intent);
		((EditText) reply.findViewById(R.id.et_trip_pinglun)).setText("楼外楼");
		reply.findViewById(R.id.btn_trip_pinglun).performClick();
		Ui.waitFor("answered", () -> answers(helpId).contains("楼外楼"));
		// Replaying the reply's result code into the detail must list the new answer there.
		shadowOf(detail).receiveResult(toReply.intent, shadowOf(reply).getResultCode(), null);
		ListView answers = detail.findViewById(R.id.list_qiuzhuxiangqing);
		Ui.waitFor("answer listed", () -> rowWith(answers, "楼外楼") != null);
		// The helper is logged out so the asker can log in and accept the answer.
		EMChatManager.getInstance().logout();

		MainActivityTest.login(asker.get("mobile").toString(), "pw");
		Activity mine = Ui.launch(new Intent("com.beltenix.mall.online.OnLineHelpDetail").putExtra("helpId", helpId));
		ListView mineAnswers = mine.findViewById(R.id.list_qiuzhuxiangqing);
		Ui.waitFor("answers", () -> Ui.count(mineAnswers) == 1);
		View answerRow = Ui.row(mineAnswers, 0);
		// Each click on the answer row toggles acceptance. The button label and the stored
		// answerList, checked for A2 and then A1, must follow every change.
		mineAnswers.performItemClick(answerRow, 0, 0);
		TextView button = answerRow.findViewById(R.id.btn_yicaina);
		Ui.waitFor("accepted", () -> "已采纳".equals(button.getText().toString()));
		assertTrue(answers(helpId).contains("A2"));
		mineAnswers.performItemClick(answerRow, 0, 0);
		Ui.waitFor("taken back", () -> "采纳".equals(button.getText().toString()));
		assertTrue(answers(helpId).contains("A1"));
		mineAnswers.performItemClick(answerRow, 0, 0);
		// The answer is accepted again so that the online list below shows an accepted answer.
		Ui.waitFor("accepted again", () -> "已采纳".equals(button.getText().toString()));

		MainActivity again = MainActivityTest.start("s");
		ListView helps = again.findViewById(R.id.list_online);
		Ui.waitFor("list", () -> rowWith(helps, text) != null);
		View helpRow = rowWith(helps, text);
		// A help with an accepted answer shows RelativeLayout2 with the answer's text and the
		// helper's name.
		assertEquals(View.VISIBLE, helpRow.findViewById(R.id.RelativeLayout2).getVisibility());
		assertEquals("楼外楼", ((TextView) helpRow.findViewById(R.id.tv_online_juzijietiwen)).getText().toString());
		assertEquals("热心人", ((TextView) helpRow.findViewById(R.id.tv_juzijie)).getText().toString());
	}
}
