/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.chat;

public class EMGroupInfo {
	private final String groupId;
	private final String groupName;

	EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
