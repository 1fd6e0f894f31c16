package com.beltenix.mall.mychat.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.easemob.chat.EMMessage;

/**
 * Base of the chat screens: tells the user of a message that arrived for another conversation.
 */
public class BaseActivity extends Activity {

	protected void notifyNewMessage(EMMessage message) {
		Toast.makeText(this, "收到" + message.getFrom() + "的新消息", Toast.LENGTH_SHORT).show();
	}
}
