/*
 * Shows a QR code for sharing, plus an introduction card, in one of two modes picked by the "fans"
 * intent extra. Fans mode downloads a ready-made QR image from the user's wechat link and fills
 * the card from a server request and from intent extras. The other mode builds a QR code of the
 * share link on the device and fills the card from cached data. A banner image is fetched on a
 * worker thread by MyThread into titleBitmap and handed to the UI through handler, and the share
 * button opens a OnekeyShare panel whose text also depends on the mode.
 */
package com.galravex.ppys.hospital.consultandshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.JNSmartHttp;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxCallBack;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.introduce.bean.IntroduceFansBean;
import com.galravex.ppys.introduce.bean.IntroduceMesBean;
import com.galravex.ppys.introduce.logic.IntroduceFansLogic;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.tools.CircleImageView;
import com.galravex.ppys.tools.QRCodeUtil;
import com.galravex.ppys.common.URL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShareCodeActivity extends BaseActivity {

	@ViewInject(id = R.id.img_two_dimension_code)
	ImageView imgCode;
	@ViewInject(id = R.id.img_load_fail)
	ImageView imgFail;
	@ViewInject(id = R.id.btn_code_reload, click = "onClick")
	Button btnReload;
	@ViewInject(id = R.id.iv_public_title_left, click = "onClick")
	ImageView imgLeft;
	@ViewInject(id = R.id.tv_no_internet, click = "onClick")
	TextView tvNonet;
	@ViewInject(id = R.id.tv_pp_title_left, click = "onClick")
	TextView tvLeft;
	@ViewInject(id = R.id.tv_pp_right_title, click = "onClick")
	TextView tvRight;
	@ViewInject(id = R.id.tv_no_internet_type)
	TextView tvType;
	@ViewInject(id = R.id.introduce_share_img)
	ImageView introduceImageView;
	@ViewInject(id = R.id.introduce_fans_layout)
	RelativeLayout fansRelativeLayout;
	@ViewInject(id = R.id.text_introduce_share)
	TextView introdeceTextView;

	@ViewInject(id = R.id.introduce_sharecode_process_text)
	TextView processTextView;

	@ViewInject(id = R.id.introduce_share_layout1)
	LinearLayout shareLayout;

	@ViewInject(id = R.id.introduce_fans_hosoitalname)
	TextView hospitalNameTextView;

	@ViewInject(id = R.id.introduce_fans_doctorname)
	TextView doctorNameTextView;

	@ViewInject(id = R.id.introduce_fans_doctorjob)
	TextView doctorJobTextView;

	@ViewInject(id = R.id.introduce_fans_head)
	CircleImageView headCircleImageView;

	private JNSmartHttp http;
	private String filePath;
	private UserBean userBean;
	private String shareUrl;
	ImageLoader loader;
	/**
	 * Mode flag, read from the intent in onCreate before init runs; true selects the fans card and
	 * false the peer-recommendation card, and it also picks the share texts.
	 */
	private boolean fans = true;

	/**
	 * Absolute banner URL, set in init or setIntroduceData just before a MyThread starts and reads
	 * it on the worker thread.
	 */
	private String titleImgUrl;
	/**
	 * Written by MyThread on a worker thread and read by handler on the main thread after the
	 * message is sent.
	 */
	private Bitmap titleBitmap;
	



	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views; any message just shows titleBitmap, which is null if the download failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			introduceImageView.setImageBitmap(titleBitmap);
		}
	};

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_share);
		userBean = MyApplication.getUserBean();

		ShareSDK.initSDK(this);
		http = new JNSmartHttp();
		loader = ImageLoader.getInstance();

		// A missing extra means fans mode; init must come after this line because it branches on
		// fans.
		fans = getIntent().getBooleanExtra("fans", true);
		init();
		if (fans) {
			setTitle("我的名片");
			shareUrl = URL.baseIp + "pipi"
					+ userBean.getPatientLink();
			showFansCode();
			imgCode.setPadding(0, 20, 0, 0);
		} else {
			setTitle("推荐同行");
			shareUrl = URL.baseIp + "pipi"
					+ userBean.getShareLink();
			// Mobile number plus "doctor.jpg" keeps this file apart from the "fans.jpg" file
			// written by showFansCode.
			filePath = getFileRoot(this) + File.separator + userBean.getMobile()
					+ "doctor" + ".jpg";
			// QR generation and the file write run off the main thread, and only the decode and
			// setImageBitmap are posted back with runOnUiThread; when generation fails the code
			// view stays empty.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean sucess = QRCodeUtil
							.createQRImage(
									shareUrl,
									800,
									800,
									BitmapFactory.decodeResource(
											getResources(), R.drawable.logo),
									filePath);
					if (sucess) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imgCode.setImageBitmap(BitmapFactory
										.decodeFile(filePath));
							}
						});
					}
				}
			}).start();
		}
		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("分享");
	}

	private void init() {
		if (fans) {
			introdeceTextView.setVisibility(View.GONE);
			fansRelativeLayout.setVisibility(View.VISIBLE);
			getIntroduceData();

		} else {
			// get introduce information from cache
			DataCache cache = new DataCache(this);
			IntroduceMesBean introduceMesBean = (IntroduceMesBean) cache
					.get("INTRODUCE");
			// With no cached entry, nothing on the card is filled in and no banner is loaded.
			if (introduceMesBean != null) {

				introdeceTextView.setText(introduceMesBean.getShowText());
				processTextView.setText(introduceMesBean.getShowTip());
				if (!StringUtil.isEmpty(introduceMesBean.getShareImg())) {
					// Values that already contain "://" are used as they are; anything else is
					// treated as a path under the server root.
					if (introduceMesBean.getShareImg().contains("://")) {
						titleImgUrl = introduceMesBean.getShareImg();
					} else {
						titleImgUrl = URL.baseIp + "pipi/"
								+ introduceMesBean.getShareImg();
					}

					new Thread(new MyThread()).start();
				} else {
					loader.displayImage("drawable://" + R.drawable.introduce_default,
							introduceImageView);
				}
			}
		}
	}

	/**
	 * Any failure, including a non-200 status that leaves bm null for compressImage, ends in the
	 * catch and returns null. The URL is requested here and once more inside getScare to read the
	 * bounds.
	 */
	protected Bitmap getNetImage(String url) {
		Bitmap bm = null;
		Bitmap bitmap = null;
		try {
			HttpClient client = new DefaultHttpClient();
			// 下面就是发出get请求去获取图片并且转换为bitmap保存在变量bm中
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			int returnCode = response.getStatusLine().getStatusCode();

			if (200 == returnCode) {
				InputStream is = response.getEntity().getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				int scare = getScare(url);
				opts.inSampleSize = scare;
				bm = BitmapFactory.decodeStream(is, null, opts);
			}
			// Shut down after decoding, since the response stream is no longer needed.
			client.getConnectionManager().shutdown();

			bitmap = compressImage(bm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Sample size is the larger of the integer width and height ratios of picture to screen, read
	 * from a separate request. Example: a 2160x3840 picture on a 1080x1920 screen gives 2 and 2,
	 * so 2; a 3000x1000 picture gives 2 and 0, so 2. A picture smaller than the screen on both
	 * sides gives 0, and any failure keeps the starting value 1.
	 */
	public int getScare(String url) {
		int scare = 1;
		try {
			HttpClient client = new DefaultHttpClient();
			// 只读取图片尺寸，按屏幕大小计算缩放比例
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			int returnCode = response.getStatusLine().getStatusCode();

			if (200 == returnCode) {
				InputStream is = response.getEntity().getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Fills only outWidth and outHeight, without allocating pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, opts);
				int pictureWidth = opts.outWidth;
				int pictureHeight = opts.outHeight;
				Display display = getWindowManager().getDefaultDisplay();
				int windowsWidth = display.getWidth();
				int windowsHeight = display.getHeight();
				int p_w = pictureWidth / windowsWidth;
				int p_h = pictureHeight / windowsHeight;
				if (p_w > p_h) {
					scare = p_w;
				} else {
					scare = p_h;
				}
			}
			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return scare;
	}

	/**
	 * Lowers JPEG quality in steps until the encoded size is at most 100 KB by integer division.
	 * For example, 103,000 bytes / 1024 = 100, so that stops. The first pass in the loop
	 * re-encodes at 100 and only then drops to 90, 80 and so on, down to 0.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩，质量最低到0

			baos.reset();// 重置baos即清空baos

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

			options -= 10;// 每次都减少10

		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

	}

	/**
	 * 获取介绍信息
	 */
	private void getIntroduceData() {

		// Parameters are the logged-in doctor's id and token; the request itself is run by
		// IntroduceFansLogic.
		HashMap<String, String> param = new HashMap<String, String>();
		IntroduceFansLogic logic = new IntroduceFansLogic(this);
		param.put("doctorId", userBean.getDoctorId());
		param.put("token", userBean.token);

		logic.execLogic(param);
	}

	/**
	 * Fills the fans card: banner text and image from the bean, then avatar, job, name and
	 * hospital from intent extras. Image values without "://" are taken as paths under URL.baseIp
	 * + "pipi/".
	 */
	public void setIntroduceData(IntroduceFansBean introduceFansBean) {

		processTextView.setText(introduceFansBean.getPatientText());

		if (!StringUtil.isEmpty(introduceFansBean.getPatientImg())) {
			if (introduceFansBean.getPatientImg().contains("://")) {
				titleImgUrl = introduceFansBean.getPatientImg();
			} else {
				titleImgUrl = URL.baseIp + "pipi/"
						+ introduceFansBean.getPatientImg();
			}

			new Thread(new MyThread()).start();
		} else {
			loader.displayImage("drawable://" + R.drawable.introduce_default,
					introduceImageView);
		}

		// Any exception in this block is swallowed, and the text fields after the failing step
		// stay unset.
		try {
			String avatarUrl = getIntent().getStringExtra("avatar");

			if (!StringUtil.isEmpty(avatarUrl)) {
				if (!avatarUrl.contains("://")) {
					avatarUrl = URL.baseIp + "pipi/" + avatarUrl;
				}
			}

			// A new request queue and cache are built on each call; the listener shows
			// img_fan_default both while loading and on error.
			com.android.volley.toolbox.ImageLoader mImageLoader = new com.android.volley.toolbox.ImageLoader(
					Volley.newRequestQueue(this), new BitmapCache());
			com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader
					.getImageListener(headCircleImageView,
							R.drawable.img_fan_default, R.drawable.img_fan_default);
			mImageLoader.get(avatarUrl, listener);

			doctorJobTextView.setText(getIntent().getStringExtra("doctorjob"));
			doctorNameTextView.setText(getIntent().getStringExtra("doctorname"));
			hospitalNameTextView.setText(getIntent().getStringExtra(
					"hospitalname"));
		} catch (Exception ex) {
		}
	}

	/**
	 * Memory cache for the Volley loader, keyed by URL and bounded by the total bytes of the
	 * bitmaps it holds.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is 10 MB because sizeOf counts bytes: a 500x500 ARGB_8888 bitmap has 2000
			// row bytes times 500 rows, 1,000,000 bytes, so about ten fit before the least
			// recently used entry is evicted.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	// 判断一个文件是否存在
	public boolean fileIsExists(String strFile) {
		// True only when the file exists; an exception while checking, such as from a null path,
		// also gives false.
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Prefers the app's external files folder and falls back to internal files when external
	 * storage is not mounted or getExternalFilesDir returns null.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; then the share text opens the panel, the left title
		// closes the screen and reload retries the fans QR download.
		super.onClick(v);
		if (v == tvRight) {
			showShare();
		} else if (v == tvLeft) {
			finish();
		} else if (v == btnReload) {
			showFansCode();
		}
	}

	/**
	 * 获取二维码
	 */
	private void showFansCode() {
		// The QR picture comes from the user's wechat link and is saved as mobile number plus
		// "fans.jpg", overwriting the filePath field.
		String url = userBean.getWechatLink();
		filePath = getFileRoot(this) + File.separator + userBean.getMobile()
				+ "fans" + ".jpg";
		http.download(url, filePath, new AjaxCallBack<File>() {
			// Failure hides the share layout and share button and shows the fail image, reload
			// button and no-network texts; onSuccess reverses each of these. INVISIBLE keeps the
			// button's space in the title bar.
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				stopLoad();
				shareLayout.setVisibility(View.GONE);
				imgFail.setVisibility(View.VISIBLE);
				btnReload.setVisibility(View.VISIBLE);
				tvNonet.setVisibility(View.VISIBLE);
				tvType.setVisibility(View.VISIBLE);
				 tvRight.setVisibility(View.INVISIBLE);
			}

			public void onSuccess(File t) {
				super.onSuccess(t);
				stopLoad();
				imgCode.setImageBitmap(BitmapFactory.decodeFile(filePath));
				shareLayout.setVisibility(View.VISIBLE);
				imgFail.setVisibility(View.GONE);
				btnReload.setVisibility(View.GONE);
				tvNonet.setVisibility(View.GONE);
				tvType.setVisibility(View.GONE);
				tvRight.setVisibility(View.VISIBLE);
			}

			// mLoadView is inherited and may be null, so both starting and stopping check it.
			public void onStart() {
				super.onStart();
				if (mLoadView != null) {
					mLoadView.startLoad();
				}
			}
		});
	}

	private void stopLoad() {
		if (mLoadView != null) {
			mLoadView.stopLoad();
		}
	}

	private void showShare() {
		// QQ and QZone are hidden from the panel, and SSO is turned off for authorization.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		// 隐藏分享面板中的平台
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.disableSSOWhenAuthorize();

		// On WechatMoments the title is replaced by the message text; other platforms keep the
		// title set below.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String name = platform.getName();
				if ("WechatMoments".equals(name)) {
					if (fans) {
						if (userBean == null) {
							paramsToShare.setTitle("知芙，为您的健康保驾护航。");
						} else {
							paramsToShare.setTitle("您好，我是"
									+ userBean.getRealName()
									+ "医生！欢迎关注我的个人咨询平台，为您提供专业精准的皮肤诊疗服务。");
						}

					} else {
						paramsToShare.setTitle("加入知芙，关注粉丝健康，享受阳光收入");
					}

				}
			}
		});

		oks.setTitle("知芙邀请函");
		oks.setTitleUrl(shareUrl);
		// Fans mode introduces the doctor by real name and uses a generic slogan when no user is
		// loaded.
		if (fans) {
			if (userBean == null) {
				oks.setText("知芙，为您的健康保驾护航。");
			} else {
				oks.setText("您好，我是" + userBean.getRealName()
						+ "医生！欢迎关注我的个人咨询平台，为您提供专业精准的皮肤诊疗服务。");
			}
		} else {
			oks.setText("加入知芙，关注粉丝健康，享受阳光收入。");
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_rec);
		// Local variable that shadows the field, so the QR file path stays unchanged; the logo is
		// written as PNG data under a name built from the real name and "doctor.jpg", and that
		// file is the panel's image.
		String filePath = getFileRoot(this) + File.separator
				+ userBean.getRealName() + "doctor" + ".jpg";

		saveBitmap(bitmap, filePath);
		oks.setImagePath(filePath);
		oks.setUrl(shareUrl);
		oks.setComment("知芙，为您的健康保驾护航");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.show(this);
	}

	/**
	 * Any existing file is deleted first; IO errors are printed and may leave the file missing or
	 * partial, and the stream is closed in finally either way.
	 */
	private void saveBitmap(Bitmap bitmap, String filePath) {
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Fetches titleBitmap from titleImgUrl off the main thread, then messages handler so the
	 * bitmap is shown on the main thread.
	 */
	private class MyThread implements Runnable {

		@Override
		public void run() {
			titleBitmap = getNetImage(titleImgUrl);

			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);

		}
	}
}
