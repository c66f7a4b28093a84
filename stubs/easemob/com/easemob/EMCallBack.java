/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob;

/** Result of an asynchronous SDK call. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
