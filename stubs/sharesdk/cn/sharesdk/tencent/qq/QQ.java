/*
 * Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.*), which needs the share platforms
 * and their apps. Only the members the app calls. Not the SDK's code.
 */
package cn.sharesdk.tencent.qq;

/** The QQ platform. */
public class QQ {
	public static final String NAME = "QQ";
}
