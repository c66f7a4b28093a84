/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Signs in any account the app logs in with (the chat service has no account store here) and
 * keeps the signed-in user.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	private volatile String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in asynchronously, as the SDK does: the callback runs on the SDK's own thread. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread("EMChatManager-login") {
			@Override
			public void run() {
				if (username == null || username.length() == 0 || password == null || password.length() == 0) {
					callback.onError(-1, "invalid user or password");
					return;
				}
				currentUser = username;
				callback.onSuccess();
			}
		}.start();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}
}
