/*
 * A chat screen that inflates activity_chat and declares the request codes, result codes and view
 * fields for the chat UI. GroupListener reacts when the user is removed from a group or the group
 * is dissolved: if that group is the open conversation, it shows a message, closes any open
 * GroupDetailsActivity and finishes this screen. NewMessageBroadcastReceiver consumes each
 * incoming-message broadcast and works out which conversation the message belongs to. It refreshes
 * this list when the message is for the open conversation and passes it to notifyNewMessage
 * otherwise. toChatUsername is the shared key both inner classes compare against.
 */
package com.beltenix.mall.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenix.mall.mychat.ui.activity.BaseActivity;
import com.beltenix.mall.mychat.ui.activity.GroupDetailsActivity;
import com.beltenix.mall.mychat.ui.adapter.MessageAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.GroupReomveListener;
import com.easemob.util.VoiceRecorder;
import com.example.boluo.R;

import java.io.File;
import java.util.List;

/**
 * 一对一聊天
 * 
 */
public class LiaotianActivity extends BaseActivity implements OnClickListener {
	/**
	 * Each REQUEST_CODE value is distinct, so a result callback can tell which request returned;
	 * the values are not contiguous.
	 */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;

	/**
	 * Result codes are numbered separately from the request codes, so the same number can appear
	 * in both sets.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_EXIT_GROUP = 7;

	public static final String COPY_IMAGE = "EASEMOBIMG";
	private View recordingContainer;
	private ImageView micImage;
	private TextView recordingHint;
	private ListView listView;
	private PasteEditText mEditTextContent;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	private View buttonSend;
	private View buttonPressToSpeak;
	// 表情
	private ViewPager expressionViewpager;
	// 表情布局
	private LinearLayout emojiIconContainer;
	// 按钮的布局
	private LinearLayout btnContainer;
	// 整个编辑栏的布局,顶上会有一个线条
	private RelativeLayout edittext_layout;
	private ProgressBar loadmorePB;
	private boolean isloading;
	private final int pagesize = 20;
	private boolean haveMoreData = true;
	private Button btnMore;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private View more;
	private int position;
	private ClipboardManager clipboard;
	private ImageView locationImgview;
	private InputMethodManager manager;
	private List<String> reslist;
	private Drawable[] micImages;
	private int chatType;
	private EMConversation conversation;
	private NewMessageBroadcastReceiver receiver;
	/**
	 * Static, so every instance of this activity shares this one reference.
	 */
	public static LiaotianActivity activityInstance = null;
	private VoiceRecorder voiceRecorder;
	private MessageAdapter adapter;
	private File cameraFile;
	/**
	 * Static and package-private, so it is shared by all instances and readable by classes in this
	 * package.
	 */
	static int resendPos;
	// 给谁发消息
	private String toChatUsername;
	private GroupListener groupListener;

	/**
	 * These are the two values defined for the int chatType field.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public String playMsgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is inflated here; no view lookups or listeners are set up in this
		// method.
		setContentView(R.layout.activity_chat);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 监听被移出群组或群组被解散
	 */
	class GroupListener extends GroupReomveListener {

		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			// The toast and finish() are posted to the UI thread through runOnUiThread.
			runOnUiThread(new Runnable() {
				// The string is resolved when the Runnable is constructed, on the callback's
				// thread, before it is posted.
				String st13 = getResources().getString(
						R.string.you_are_group);

				@Override
				public void run() {
					// Only the removal of the group being chatted in closes this screen; for a
					// group conversation toChatUsername holds the group id.
					if (toChatUsername.equals(groupId)) {
						Toast.makeText(LiaotianActivity.this, st13, Toast.LENGTH_LONG).show();
						// The group's details screen is closed as well, so that no screen for the
						// lost group stays open.
						if (GroupDetailsActivity.instance != null) {
							GroupDetailsActivity.instance.finish();
						}
						finish();
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(final String groupId, String groupName) {
			// 群被解散
			runOnUiThread(new Runnable() {
				// Same pattern as onUserRemoved: the text is resolved first, then the UI work is
				// posted.
				String st14 = getResources().getString(
						R.string.the_current_group);

				@Override
				public void run() {
					if (toChatUsername.equals(groupId)) {
						Toast.makeText(LiaotianActivity.this, st14, Toast.LENGTH_LONG).show();
						if (GroupDetailsActivity.instance != null) {
							GroupDetailsActivity.instance.finish();
						}
						finish();
					}
				}

			});

		}

	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborting an ordered broadcast stops it from reaching lower-priority receivers, so no
			// other receiver handles this message.
			abortBroadcast();
			String username = intent.getStringExtra("from");
			// 消息id
			String msgid = intent.getStringExtra("msgid");
			// The full message is looked up by the id carried in the intent.
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// 群聊消息以群id作为会话对象
			if (message.getChatType() == ChatType.GroupChat) {
				// Group messages are keyed by the group id, so the comparison below works for both
				// chat types: a message from user "a" to group "g1" gives username "g1".
				username = message.getTo();
			}

			// A mismatch goes to notifyNewMessage; a match refreshes the adapter and scrolls to
			// the last row.
			if (!username.equals(toChatUsername)) {
				// 消息不是发给当前会话
				notifyNewMessage(message);
			} else {
				adapter.refresh();
				listView.setSelection(listView.getCount() - 1);
			}
		}
	}
}
