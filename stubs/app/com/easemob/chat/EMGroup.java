/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String owner;
	private final boolean membersOnly;
	final String description;
	final List<String> members = new ArrayList<String>();
	final List<String> applicants = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.membersOnly = membersOnly;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	/** A members-only group takes applications instead of letting anyone join. */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
