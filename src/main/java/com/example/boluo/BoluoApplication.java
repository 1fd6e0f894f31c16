/*
 * Keeps a process-wide handle to the application and the current chat user name, and logs the chat
 * session out.
 */
package com.example.boluo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's Application: holds the chat user name and logs the chat session out.
 */
public class BoluoApplication extends Application {
	private static BoluoApplication instance;

	private String userName;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BoluoApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Logout clears the name and then reports success to the callback, if one was given, without
	 * waiting on any result.
	 */
	public void logout(EMCallBack callBack) {
		EMChatManager.getInstance().logout();
		userName = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
}
