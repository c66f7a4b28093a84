/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** 与一个聊天对象的会话：按时间顺序的消息。 */
public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	/**
	 * The real SDK stores messages in its local database, but this list is memory only and is lost
	 * when the process ends.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** 聊天对象的账号 */
	public String getUserName() {
		return userName;
	}

	/** 应用里只有单聊 */
	public boolean isGroup() {
		return false;
	}

	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** 最后一条消息，没有消息时为null */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}
}
