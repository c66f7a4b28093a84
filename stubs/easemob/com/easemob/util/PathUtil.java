/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), which needs the chat service's servers.
 * Only the members the app calls. Not the SDK's code.
 */
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

/** SDK的本地文件目录。 */
public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	/** 图片目录（应用缓存目录下，没有时创建） */
	public File getImagePath() {
		File dir = new File(EMChat.getInstance().getAppContext().getCacheDir(), "image");
		dir.mkdirs();
		return dir;
	}
}
