/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private String from;
	private String to;
	private ChatType chatType;

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public ChatType getChatType() {
		return chatType;
	}
}
