package com.beltenix.mall.mychat.ui;

import com.easemob.chat.EMChatManager;

/**
 * Tells whether the user is logged in to chat, which the app takes as logged in.
 */
public class DemoHXSDKHelper {
	private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return INSTANCE;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
