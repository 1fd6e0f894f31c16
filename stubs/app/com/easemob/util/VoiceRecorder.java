/* Stand-in for the EaseMob chat SDK (the chat server cannot be had here). */
package com.easemob.util;

/** The voice recorder is a device; the chat screen only holds one. */
public class VoiceRecorder {
}
