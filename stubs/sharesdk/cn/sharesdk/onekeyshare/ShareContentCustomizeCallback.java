/*
 * Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.*), which needs the share platforms
 * and their apps. Only the members the app calls. Not the SDK's code.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Lets the app change the content for the platform chosen. */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
