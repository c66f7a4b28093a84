/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

/**
 * 带文件的消息体（图片、语音、视频、文件）：本地路径，以及发送后聊天服务给出的远程地址和密钥。
 * 替身里没有文件服务，远程地址即本地路径。
 */
public class FileMessageBody extends MessageBody {
	private final String localUrl;
	private final String secret;

	public FileMessageBody(String localUrl, String secret) {
		this.localUrl = localUrl;
		this.secret = secret;
	}

	public String getRemoteUrl() {
		return localUrl;
	}

	public String getSecret() {
		return secret;
	}
}
