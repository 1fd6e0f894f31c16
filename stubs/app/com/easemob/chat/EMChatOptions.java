/* Stand-in for the EaseMob chat SDK's options (the chat server cannot be had here). */
package com.easemob.chat;

public class EMChatOptions {
	private boolean useRoster;

	public void setUseRoster(boolean useRoster) {
		this.useRoster = useRoster;
	}
}
