/*
 * Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.*), which needs the share platforms
 * and their apps. Only the members the app calls. Not the SDK's code.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: lists the platforms that are not hidden; choosing one builds the share, runs the
 * app's customize callback and hands the share to the platform.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "QZone" };

	private final List<String> hidden = new ArrayList<String>();
	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	/**
	 * Does nothing here; in ShareSDK it makes authorization use the web page instead of the
	 * platform app's single sign-on.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		params.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		params.titleUrl = titleUrl;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setComment(String comment) {
		params.comment = comment;
	}

	public void setSite(String site) {
		params.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		params.siteUrl = siteUrl;
	}

	public void show(Context context) {
		final List<String> shown = new ArrayList<String>();
		for (String name : PLATFORMS) {
			if (!hidden.contains(name)) {
				shown.add(name);
			}
		}
		new AlertDialog.Builder(context).setItems(shown.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = new Platform(shown.get(which));
				params.platform = platform.getName();
				if (callback != null) {
					callback.onShare(platform, params);
				}
				// Only records the share in ShareSDK's list; ShareSDK would send it to the chosen
				// platform.
				ShareSDK.share(params);
			}
		}).show();
	}
}
