/*
 * One quick-input phrase: an id and its text, with getter and setter pairs. The adapter shows only
 * messageContent.
 */
package com.galravex.ppys.hospital.fastinput.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * 快捷输入：一条常用语
 */
public class MessageBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;
	private String messageId;
	private String messageContent;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
