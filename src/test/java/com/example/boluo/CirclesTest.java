/*
 * Robolectric tests of circles, the app's chat groups: creating open and approval circles, and
 * finding, joining, applying to and leaving them as a second user. Further tests cover dissolving
 * a circle as its owner, starting a group chat with chosen members, and refusing an empty name.
 * Screens are reached through the my-space list and driven by clicks, while membership is checked
 * in the chat library's group manager. Each user logs in after the previous one is logged out.
 */
package com.example.boluo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.beltenix.mall.myspace.LiaotianActivity;
import com.beltenix.mall.myspace.MyQuanzi;
import com.beltenix.mall.myspace.QunLiao;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Logs any earlier chat session out first, so the new user's login does not land on top of
	 * another user's session.
	 */
	private static HashMap<String, Object> loggedIn(String name) throws Exception {
		EMChatManager.getInstance().logout();
		HashMap<String, Object> user = MainActivityTest.newUser(name, "pw");
		MainActivityTest.login(user.get("mobile").toString(), "pw");
		return user;
	}

	/** 我的圈子, opened from the my-space tab, once its groups have loaded. */
	private static MyQuanzi myCircles() {
		// Row 4 of the my-space list opens the circles screen; its created list gets an adapter
		// only after the groups load.
		MainActivity main = MainActivityTest.start("a");
		((ListView) main.findViewById(R.id.list_myspace)).performItemClick(null, 4, 4);
		MyQuanzi circles = Ui.launch(shadowOf(main).getNextStartedActivity());
		Ui.waitFor("groups", () -> ((ListView) circles.findViewById(R.id.list_chuangjian)).getAdapter() != null);
		return circles;
	}

	private static String create(MyQuanzi circles, String name, int radio) {
		// The title bar's right side opens the create screen. The name and the chosen radio button
		// are set before the button is pressed, and the screen must finish with the created toast.
		circles.findViewById(R.id.title_bar_right_layout).performClick();
		Activity create = Ui.launch(shadowOf(circles).getNextStartedActivity());
		((EditText) create.findViewById(R.id.et_quanzi_mingcheng)).setText(name);
		((RadioButton) create.findViewById(radio)).setChecked(true);
		create.findViewById(R.id.btn_quanzi).performClick();
		Ui.waitFor("created", create::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		return name;
	}

	@Test
	public void openAndApprovalCirclesAreJoinedAppliedToLeftAndDissolved() throws Exception {
		// Names carry nanoTime so the search below matches exactly one circle, even with circles
		// left by earlier runs.
		String open = "开放圈" + System.nanoTime();
		String approval = "审核圈" + System.nanoTime();
		HashMap<String, Object> owner = loggedIn("圈主");
		MyQuanzi circles = myCircles();
		create(circles, open, R.id.rb_suoyou);
		create(circles, approval, R.id.rb_shenhe);
		MyQuanzi mine = myCircles();
		ListView created = mine.findViewById(R.id.list_chuangjian);
		assertEquals(2, Ui.count(created));
		// The created list is expected in creation order, so row 0 is the open circle and row 1
		// the approval one.
		String openId = ((EMGroup) created.getAdapter().getItem(0)).getGroupId();
		String approvalId = ((EMGroup) created.getAdapter().getItem(1)).getGroupId();

		HashMap<String, Object> member = loggedIn("圈友");
		MyQuanzi theirs = myCircles();
		theirs.findViewById(R.id.imb_search).performClick();
		Activity publicGroups = Ui.launch(shadowOf(theirs).getNextStartedActivity());
		ListView found = publicGroups.findViewById(R.id.lst_gongkai);
		Ui.waitFor("public circles", () -> found.getAdapter() != null);
		((EditText) publicGroups.findViewById(R.id.query)).setText(open);
		Ui.waitFor("filtered", () -> Ui.count(found) == 1);
		Ui.row(found, 0).findViewById(R.id.btn_jiaruqun).performClick();
		Ui.waitFor("joined", () -> ShadowToast.showedToast("加入圈子成功"));
		((EditText) publicGroups.findViewById(R.id.query)).setText(approval);
		// Matching the row's text as well as the count keeps the wait from passing on the previous
		// filter's single row.
		Ui.waitFor("filtered", () -> Ui.count(found) == 1 && OnlineHelpTest.rowWith(found, approval) != null);
		Ui.row(found, 0).findViewById(R.id.btn_jiaruqun).performClick();
		Ui.waitFor("applied", () -> ShadowToast.showedToast("发送请求成功，等待群主同意"));
		// Applying to an approval circle must not make the user a member.
		assertFalse(EMGroupManager.getInstance().getGroup(approvalId).getMembers().contains(member.get("userId").toString()));

		MyQuanzi joined = myCircles();
		ListView joinedList = joined.findViewById(R.id.list_jiaru);
		assertEquals(1, Ui.count(joinedList));
		assertEquals(openId, ((EMGroup) joinedList.getAdapter().getItem(0)).getGroupId());
		Ui.row(joinedList, 0).findViewById(R.id.btn_tuichu).performClick();
		Activity exit = Ui.launch(shadowOf(joined).getNextStartedActivity());
		exit.findViewById(R.id.btn_exit).performClick();
		Ui.waitFor("left", exit::isFinishing);
		assertFalse(EMGroupManager.getInstance().getGroup(openId).getMembers().contains(member.get("userId").toString()));
		// A fresh circles screen must list no joined circle after leaving.
		assertEquals(0, Ui.count((ListView) myCircles().findViewById(R.id.list_jiaru)));

		EMChatManager.getInstance().logout();
		MainActivityTest.login(owner.get("mobile").toString(), "pw");
		MyQuanzi ownerCircles = myCircles();
		ListView ownerCreated = ownerCircles.findViewById(R.id.list_chuangjian);
		// Long-pressing row 1, the approval circle, must be consumed and open a dialog whose
		// negative button cancels and whose positive button dissolves the circle.
		boolean consumed = ownerCreated.getOnItemLongClickListener().onItemLongClick(ownerCreated, null, 1, 1);
		assertTrue("the long-press is consumed, so no chat opens under the dialog", consumed);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse("cancelling keeps the circles open", ownerCircles.isFinishing());
		ownerCreated.getOnItemLongClickListener().onItemLongClick(ownerCreated, null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.waitFor("dissolved", ownerCircles::isFinishing);
		// A dissolved circle is no longer known to the group manager.
		assertNull(EMGroupManager.getInstance().getGroup(approvalId));
	}

	@Test
	public void groupChatListsTheMembersAndOpensTheChat() throws Exception {
		loggedIn("发起人");
		String name = create(myCircles(), "群聊" + System.nanoTime(), R.id.rb_suoyou);
		MainActivity main = MainActivityTest.start("a");
		((ListView) main.findViewById(R.id.list_myspace)).performItemClick(null, 5, 5);
		Activity qunliao = Ui.launch(shadowOf(main).getNextStartedActivity());
		qunliao.findViewById(R.id.rl_xuanqun).performClick();
		Activity choose = Ui.launch(shadowOf(qunliao).getNextStartedActivity());
		ListView groups = choose.findViewById(R.id.list_xuanqun);
		Ui.waitFor("my groups", () -> OnlineHelpTest.rowWith(groups, name) != null);
		groups.performItemClick(null, OnlineHelpTest.positionOf(groups, name), 0);
		Activity chosen = Ui.launch(shadowOf(choose).getNextStartedActivity());
		ListView members = chosen.findViewById(R.id.list_qunliao);
		// The new circle's only member is its creator, so one row is expected; clicking it must
		// tick its check box.
		Ui.waitFor("members", () -> Ui.count(members) == 1);
		View row = Ui.row(members, 0);
		members.performItemClick(row, 0, 0);
		assertTrue(((android.widget.CheckBox) row.findViewById(R.id.unchecked)).isChecked());
		chosen.findViewById(R.id.title_bar_right_layout).performClick();
		Intent toChat = shadowOf(chosen).getNextStartedActivity();
		// The chat is started with chatType 2, and the chat screen must set up from that intent.
		assertEquals(2, toChat.getIntExtra("chatType", 0));
		org.robolectric.Robolectric.buildActivity(LiaotianActivity.class, toChat).setup();

		Activity gone = Ui.launch(new Intent(chosen, QunLiao.class).putExtra("ty", "xuanze").putExtra("groupId", "9999"));
		// An unknown groupId, here 9999, must list no one.
		assertEquals("a circle that is not found lists nobody", 0, Ui.count((ListView) gone.findViewById(R.id.list_qunliao)));
	}

	@Test
	public void anEmptyCircleNameIsRefused() throws Exception {
		loggedIn("空名字");
		Activity create = Ui.launch(new Intent("com.beltenix.mall.myspace.CreateQuanzi"));
		create.findViewById(R.id.btn_quanzi).performClick();
		// Pressing create with no name gives the empty-name toast and leaves the screen open.
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
	}
}
