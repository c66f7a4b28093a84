/*
 * Holds the share image, the share text, the recommended and verified counts, and the
 * business-card page text and tip for recommending colleagues, all as plain strings.
 */
package com.galravex.ppys.introduce.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * 推荐同行的统计与分享文案
 */
public class IntroduceMesBean extends PPBaseBean{
	
	private static final long serialVersionUID = 1L;
	/** 分享图片 */
	private String shareImg;
	/** 推荐说明 */
	private String shareText;
	/** 已推荐人数 */
	private String shareCount;
	/** 已认证（推荐成功）人数 */
	private String authCount;
	/** 名片页文案 */
	private String showText;
	/** 名片页提示 */
	private String showTip;
	
	public String getShareImg() {
		return shareImg;
	}
	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	/**
	 * Returns the count as the text it was given; it is never parsed here, so it stays null until
	 * set and any arithmetic needs parsing by the caller.
	 */
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getAuthCount() {
		return authCount;
	}
	public void setAuthCount(String authCount) {
		this.authCount = authCount;
	}
	public String getShowText() {
		return showText;
	}
	public void setShowText(String showText) {
		this.showText = showText;
	}
	public String getShowTip() {
		return showTip;
	}
	public void setShowTip(String showTip) {
		this.showTip = showTip;
	}

}
