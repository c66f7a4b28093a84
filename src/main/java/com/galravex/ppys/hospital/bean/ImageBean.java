/*
 * Upload response whose picturePath is passed to showAvatar to show the new avatar.
 */
package com.galravex.ppys.hospital.bean;

/**
 * 上传头像返回：picturePath 为完整地址或服务器上的路径
 */
public class ImageBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	public String picturePath;

	public String getPicturePath() {
		return picturePath;
	}
}
