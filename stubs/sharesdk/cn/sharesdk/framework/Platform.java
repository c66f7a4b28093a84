/*
 * Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.*), which needs the share platforms
 * and their apps. Only the members the app calls. Not the SDK's code.
 */
package cn.sharesdk.framework;

/** A share platform, known by its name. */
public class Platform {
	private final String name;

	/**
	 * ShareSDK's Platform is abstract and obtained from ShareSDK.getPlatform; here any name builds
	 * one directly.
	 */
	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What one share sends. */
	public static class ShareParams {
		public String platform;
		public String title;
		public String titleUrl;
		public String text;
		public String imagePath;
		public String url;
		public String comment;
		public String site;
		public String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
