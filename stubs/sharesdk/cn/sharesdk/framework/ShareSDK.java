/*
 * Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.*), which needs the share platforms
 * and their apps. Only the members the app calls. Not the SDK's code.
 */
package cn.sharesdk.framework;

import android.content.Context;

/** SDK entry; keeps the shares that were made, newest last. */
public class ShareSDK {
	private static final java.util.List<Platform.ShareParams> shared = new java.util.ArrayList<Platform.ShareParams>();

	/**
	 * Does nothing here; ShareSDK's initSDK sets the SDK up for the app.
	 */
	public static void initSDK(Context context) {
	}

	/** Records a share as the platform would send it. */
	public static synchronized void share(Platform.ShareParams params) {
		shared.add(params);
	}

	public static synchronized java.util.List<Platform.ShareParams> getShared() {
		return new java.util.ArrayList<Platform.ShareParams>(shared);
	}
}
