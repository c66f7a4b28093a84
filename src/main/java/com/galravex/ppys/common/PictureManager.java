package com.galravex.ppys.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * 头像图片助手：存储空间检查、上传前压缩、查看大图，并记着当前头像地址
 */
public class PictureManager {

	private final Context context;
	private Fragment fragment;
	/** 是否圆角（裁成圆形）显示 */
	private boolean flagCorner;
	/** 当前头像的网络地址 */
	private String imgUrl;

	public PictureManager(Context context) {
		this.context = context;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setFlagCorner(boolean flagCorner) {
		this.flagCorner = flagCorner;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @return 外部存储的可用空间（KB）
	 */
	public static long getFreeDiskSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace() / 1024;
	}

	/**
	 * 压缩图片：长边超过800像素时等比缩小到800
	 */
	public Bitmap comp(Bitmap bitmap) {
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max <= 800) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 800 / max,
				bitmap.getHeight() * 800 / max, true);
	}

	/**
	 * 全屏查看本地图片，点击关闭
	 */
	public void previewImg(String path) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView img = new ImageView(context);
		img.setImageBitmap(BitmapFactory.decodeFile(path));
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(img);
		dialog.show();
	}
}
