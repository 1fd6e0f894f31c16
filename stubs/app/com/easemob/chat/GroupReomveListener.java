/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.chat;

public abstract class GroupReomveListener {
	public abstract void onUserRemoved(String groupId, String groupName);

	public abstract void onGroupDestroy(String groupId, String groupName);
}
