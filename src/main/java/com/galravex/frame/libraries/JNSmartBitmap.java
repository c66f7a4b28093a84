/*
 * Shows remote images through the shared Universal Image Loader instance, which the factory's
 * constructor sets up once with a default configuration.
 */
package com.galravex.frame.libraries;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @描述内容： 网络图片显示，加载中与失败时显示指定图片
 */
public class JNSmartBitmap {

	private JNSmartBitmap(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static JNSmartBitmap create(Context context) {
		return new JNSmartBitmap(context);
	}

	public void display(ImageView imageView, String url, int loadingResId, int failResId) {
		// The fail image covers both an empty or null url and a failed load, and decoded images
		// are kept in the memory cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingResId)
				.showImageForEmptyUri(failResId).showImageOnFail(failResId).cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
