/*
 * Stand-in for the EaseMob chat SDK's EMContactManager. The chat server cannot be had here, so
 * this is a small working replacement in memory: contact requests and contacts of each user.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	public static final int NO_REQUEST = -1020;
	private static final EMContactManager INSTANCE = new EMContactManager();
	/** For each user, the users who asked to become their contact. */
	private final Map<String, Set<String>> requests = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** Sends userName a contact request from the current user. */
	public synchronized void addContact(String userName, String reason) throws EaseMobException {
		set(requests, userName).add(EMChatManager.getInstance().currentUser());
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(set(contacts, EMChatManager.getInstance().currentUser()));
	}

	synchronized void accept(String user, String from) throws EaseMobException {
		if (!set(requests, user).remove(from)) {
			throw new EaseMobException(NO_REQUEST, "no contact request from " + from);
		}
		set(contacts, user).add(from);
		set(contacts, from).add(user);
	}

	private static Set<String> set(Map<String, Set<String>> map, String user) {
		Set<String> set = map.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			map.put(user, set);
		}
		return set;
	}
}
