/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.chat;

/** A conversation; the chat screen only holds one. */
public class EMConversation {
}
