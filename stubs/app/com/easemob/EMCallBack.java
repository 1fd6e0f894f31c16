/* Stand-in for the EaseMob chat SDK's callback (the chat server cannot be had here). */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
