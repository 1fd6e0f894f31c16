/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private final String from;
	private final String to;
	private final ChatType chatType;

	EMMessage(String from, String to, ChatType chatType) {
		this.from = from;
		this.to = to;
		this.chatType = chatType;
	}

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
