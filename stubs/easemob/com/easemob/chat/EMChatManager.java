/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signs in any account the app logs in with (the chat service has no account store here) and
 * keeps the signed-in user. Conversations live in memory, per signed-in user: sending appends
 * the message and reports success; {@link #receiveMessage} is the chat service delivering one.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	private volatile String currentUserNick;
	/** 各账号的会话：账号 → (聊天对象 → 会话) */
	private final Map<String, Map<String, EMConversation>> conversations = new LinkedHashMap<String, Map<String, EMConversation>>();
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	/** 收到新消息时调用（在调用receiveMessage的线程上） */
	public interface MessageListener {
		void onMessage(EMMessage message);
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in asynchronously, as the SDK does: the callback runs on the SDK's own thread. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread("EMChatManager-login") {
			@Override
			public void run() {
				// The real SDK checks the username and password against the chat service's
				// servers, but here any non-empty pair succeeds and becomes the signed-in user.
				if (username == null || username.length() == 0 || password == null || password.length() == 0) {
					callback.onError(-1, "invalid user or password");
					return;
				}
				currentUser = username;
				callback.onSuccess();
			}
		}.start();
	}

	/** 退出登录：之后的会话和未读数属于下一个登录的账号 */
	public void logout() {
		currentUser = null;
		currentUserNick = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * The real SDK loads the signed-in account's conversations from its local database, but here
	 * this does nothing: conversations exist only in memory for as long as the process runs.
	 */
	public void loadAllConversations() {
	}

	/**
	 * The real SDK sends the nickname to the chat service, but here it is only kept in a field and
	 * nothing goes over the network.
	 */
	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	/** 当前账号的会话表（未登录时为空表） */
	private Map<String, EMConversation> myConversations() {
		String user = currentUser;
		if (user == null) {
			return new LinkedHashMap<String, EMConversation>();
		}
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	/** 与username的会话，没有时新建 */
	public synchronized EMConversation getConversation(String username) {
		Map<String, EMConversation> map = myConversations();
		EMConversation conversation = map.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			map.put(username, conversation);
		}
		return conversation;
	}

	/** 当前账号有消息的会话 */
	public synchronized List<EMConversation> getAllConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : myConversations().values()) {
			if (conversation.getLastMessage() != null) {
				list.add(conversation);
			}
		}
		return list;
	}

	public synchronized boolean deleteConversation(String username) {
		return myConversations().remove(username) != null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : myConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** 应用里没有聊天室，无事可做 */
	public void leaveChatRoom(String roomId) {
	}

	/** 发送：消息立即进入会话，结果在SDK自己的线程上回调 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final boolean signedIn;
		synchronized (this) {
			signedIn = currentUser != null && currentUser.equals(message.getFrom());
			if (signedIn) {
				getConversation(message.getTo()).addMessage(message);
			}
		}
		// The real SDK sends over the network and can fail or report progress, but here the only
		// failure is a sender who is not the signed-in user, and onProgress is never called.
		new Thread("EMChatManager-send") {
			@Override
			public void run() {
				if (signedIn) {
					callback.onSuccess();
				} else {
					callback.onError(-1, "not logged in");
				}
			}
		}.start();
	}

	public void registerEventListener(MessageListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(MessageListener listener) {
		listeners.remove(listener);
	}

	/** 替身自己的调用，相当于SDK收到聊天服务推来的消息：消息进入发送者的会话，再通知监听者 */
	public void receiveMessage(EMMessage message) {
		synchronized (this) {
			getConversation(message.getFrom()).addMessage(message);
		}
		for (MessageListener listener : listeners) {
			listener.onMessage(message);
		}
	}
}
