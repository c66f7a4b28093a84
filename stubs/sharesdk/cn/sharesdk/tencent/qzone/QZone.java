/*
 * Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.*), which needs the share platforms
 * and their apps. Only the members the app calls. Not the SDK's code.
 */
package cn.sharesdk.tencent.qzone;

/** The QZone platform. */
public class QZone {
	public static final String NAME = "QZone";
}
