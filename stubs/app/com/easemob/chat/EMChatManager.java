/*
 * Stand-in for the EaseMob chat SDK's EMChatManager. The chat server cannot be had here, so this
 * is a small working replacement in memory: accounts with passwords, the current user, and the
 * acceptance of contact requests.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	/** Error code for a user name that already has an account. */
	public static final int USER_ALREADY_EXISTS = -1015;
	public static final int INVALID_PASSWORD = -1005;
	public static final int NOT_LOGGED_IN = -1003;

	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private String currentUser;
	private final EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
		if (accounts.containsKey(userName)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + userName);
		}
		accounts.put(userName, password);
	}

	public void login(String userName, String password, EMCallBack callBack) {
		synchronized (this) {
			if (password == null || !password.equals(accounts.get(userName))) {
				currentUser = null;
			} else {
				currentUser = userName;
			}
		}
		if (currentUser == null) {
			callBack.onError(INVALID_PASSWORD, "invalid user name or password");
		} else {
			callBack.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	synchronized String currentUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(NOT_LOGGED_IN, "not logged in");
		}
		return currentUser;
	}

	/** No message travels through the stand-in, so no id names one. */
	public EMMessage getMessage(String msgId) {
		return null;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** Accepts the contact request that userName sent to the current user: each becomes the other's contact. */
	public void acceptInvitation(String userName) throws EaseMobException {
		EMContactManager.getInstance().accept(currentUser(), userName);
	}
}
