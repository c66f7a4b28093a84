/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

import android.content.Context;

/** SDK entry: init and login state. */
public class EMChat {
	private static final EMChat instance = new EMChat();

	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Just stores the context; the real init initializes the SDK.
		appContext = context.getApplicationContext();
	}

	public Context getAppContext() {
		return appContext;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
