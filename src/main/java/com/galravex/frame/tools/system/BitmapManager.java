/*
 * Loads remote images into ImageViews. A bitmap already in the memory cache is shown at once;
 * otherwise the placeholder is shown while a fixed pool of five threads downloads the image,
 * optionally scales it and rounds its corners, caches it and posts it back through a Handler. The
 * imageViews map records the last URL asked for each view, and a finished download is shown only
 * if it still matches, so a reused view does not show a stale image. A separate static slot holds
 * one card bitmap that callers set and read.
 */
package com.galravex.frame.tools.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.galravex.frame.tools.log.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {
	private Bitmap defaultBmp;
	private static Bitmap cardBmp = null;
	private static BitmapManager bitmapManager = null;
	/** 线程池 */
	private static ExecutorService pool;
	/**
	 * Weak keys let views that are no longer referenced elsewhere drop out without explicit
	 * removal.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Soft references let the collector free bitmaps under memory pressure. The entry then stays
	 * but yields null, and the image is downloaded again.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	static {
		pool = Executors.newFixedThreadPool(5);
	}

	/**
	 * Only the first call's bitmap becomes the default, and later arguments are ignored;
	 * setDefaultBmp changes it afterwards.
	 */
	public static BitmapManager getInstance(Bitmap defaultBp) {
		
		if (bitmapManager == null) {
			bitmapManager = new BitmapManager(defaultBp);
		}
		return bitmapManager;
	}

	private BitmapManager() {
	}

	private BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/** 保存名片图片 */
	public static void setBitmap(Bitmap bmp) {
		cardBmp = bmp;
	}

	/** 获取保存的名片图片 */
	public static Bitmap getBitmap() {
		return cardBmp;
	}

	public void setDefaultBmp(Bitmap bmp) {
		defaultBmp = bmp;
	}
	/**
	 * 有默认的加载图片
	 * @param url
	 * @param imageView
	 * @param hasCorner  ture就有圆角,false没有
	 */
	public void loadBitmap(String url, ImageView imageView,boolean hasCorner) {
		loadBitmap(url, imageView, defaultBmp, 0, 0,hasCorner);
	}
	/**
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 * @param hasCorner ture就有圆角,false没有
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp,boolean hasCorner) {
		loadBitmap(url, imageView, defaultBmp, 0, 0,hasCorner);
	}
	/**
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 * @param width
	 * @param height
	 * @param hasCorner ture就有圆角,false没有
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int width, int height,boolean hasCorner) {
		// This is recorded before the cache check so the most recent request for this view wins,
		// even when it is served from cache.
		imageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(url);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageBitmap(defaultBmp);
			queueJob(url, imageView, width, height,hasCorner);
		}
	}

	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		if (cache.containsKey(url)) {
			bitmap = cache.get(url).get();
		}
		return bitmap;
	}

	public void queueJob(final String url, final ImageView imageView, final int width, final int height,final boolean hasCorner) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				// Drops the result if the view has since been given another URL.
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
			}
		};

		pool.execute(new Runnable() {
			@Override
			public void run() {
				/* Download bitmap. */
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height,hasCorner);
				handler.sendMessage(message);
			}
		});
	}

	private Bitmap downloadBitmap(String url, int width, int height,boolean hasCorner) {

		Bitmap bitmap = null;
		try {
			bitmap = downLoad(url);
			// Scaling needs both sizes to be positive. The 0 x 0 passed by the shorter overloads,
			// or a size like 100 x 0, keeps the downloaded size.
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true); // 创建一个指定大小的图片
			}
			if(hasCorner){
				bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);  // 这个方法去实现指定图片的圆角效果
			}
			// Keyed by URL alone, so one URL loaded at two sizes, or with and without corners,
			// shares one entry.
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		} catch (Exception e) {
			MyLog.log(getClass(), e, e.getMessage());
			e.printStackTrace();

		}
		return bitmap;
	}

	/**
	 * 从url下载图片
	 * 
	 * @param urlString
	 * @return 下载失败时为null
	 */
	public static Bitmap downLoad(String urlString) {
		Bitmap bitmap = null;
		InputStream in = null;
		URL url;
		try {
			url = new URL(urlString);
			URLConnection con = url.openConnection();
			// Connect and read each get 20000 ms.
			con.setConnectTimeout(1000 * 20);// 20秒超时
			con.setReadTimeout(1000 * 20);
			in = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
