/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.chat;

/** 图片消息体。 */
public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(String remoteUrl, String secret) {
		super(remoteUrl, secret);
	}
}
