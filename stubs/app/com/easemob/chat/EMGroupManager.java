/*
 * Stand-in for the EaseMob chat SDK's EMGroupManager. The chat server cannot be had here, so this
 * is a small working replacement in memory: groups, their owners and members, and applications
 * to join the members-only ones.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	public static final int GROUP_NOT_FOUND = -1032;
	public static final int NOT_ALLOWED = -1033;
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private int nextId = 1;

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** A group anyone may join; the current user owns it. */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean allowInvites)
			throws EaseMobException {
		// The boolean argument is ignored in this stub, so every public group is open to
		// joinGroup; the EaseMob SDK sends it to its chat server with the new group.
		return create(groupName, desc, members, false);
	}

	/** A members-only group: others apply to join it. */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
			throws EaseMobException {
		return create(groupName, desc, members, true);
	}

	private synchronized EMGroup create(String groupName, String desc, String[] members, boolean membersOnly)
			throws EaseMobException {
		EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, desc,
				EMChatManager.getInstance().currentUser(), membersOnly);
		for (int i = 0; members != null && i < members.length; i++) {
			group.members.add(members[i]);
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	/** The groups the current user is a member of. */
	public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String user = EMChatManager.getInstance().currentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				mine.add(group);
			}
		}
		return mine;
	}

	/** Every group can be found; the members-only ones take applications. */
	public synchronized List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
		EMChatManager.getInstance().currentUser();
		List<EMGroupInfo> all = new ArrayList<EMGroupInfo>();
		for (EMGroup group : groups.values()) {
			all.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
		}
		return all;
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(GROUP_NOT_FOUND, "group not found: " + groupId);
		}
		return group;
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		EMGroup group = getGroupFromServer(groupId);
		if (group.isMembersOnly()) {
			throw new EaseMobException(NOT_ALLOWED, "members only: apply to join");
		}
		String user = EMChatManager.getInstance().currentUser();
		if (!group.members.contains(user)) {
			group.members.add(user);
		}
	}

	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		String user = EMChatManager.getInstance().currentUser();
		EMGroup group = getGroupFromServer(groupId);
		// The reason is ignored in this stub; the EaseMob SDK sends it through its chat server
		// along with the application.
		if (!group.applicants.contains(user)) {
			group.applicants.add(user);
		}
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().currentUser();
		EMGroup group = getGroupFromServer(groupId);
		if (user.equals(group.getOwner()) || !group.members.remove(user)) {
			throw new EaseMobException(NOT_ALLOWED, "only a member who is not the owner can leave");
		}
	}

	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		EMGroup group = getGroupFromServer(groupId);
		if (!EMChatManager.getInstance().currentUser().equals(group.getOwner())) {
			throw new EaseMobException(NOT_ALLOWED, "only the owner can dissolve the group");
		}
		groups.remove(groupId);
	}
}
