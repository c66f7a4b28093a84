/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

/** 语音消息体：文件和时长（秒）。 */
public class VoiceMessageBody extends FileMessageBody {
	private final int length;

	public VoiceMessageBody(String remoteUrl, String secret, int length) {
		super(remoteUrl, secret);
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
