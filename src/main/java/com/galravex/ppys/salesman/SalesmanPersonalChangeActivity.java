/*
 * Shows and edits the signed-in salesman's own profile. The profile is requested on create with
 * the user's doctorId and token, and setSalesmanData fills the form from the record it is given
 * and keeps that record as the baseline for change checks. The edited values live in the views
 * plus the sex and dealDate fields, and loadSubmitData sends them back. The avatar follows its own
 * chain: choice dialog, then camera or album, then ClipImageActivity, then compression and upload;
 * updateHeadimg shows the uploaded picture. Back and the left title button go through isModify,
 * which asks to save when the ID card, gender or name differ from the loaded record.
 */
package com.galravex.ppys.salesman;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.system.SharedPreferUtil;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.datepick.DatePickLayout;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.PictureManager;
import com.galravex.ppys.hospital.bean.DoctorInformationBean;
import com.galravex.ppys.hospital.bean.ImageBean;
import com.galravex.ppys.hospital.consultandshare.ShowPic;
import com.galravex.ppys.hospital.logic.UpdateSalemanHeadLogic;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.salesman.logic.SalesmanGetAuthLogic;
import com.galravex.ppys.salesman.logic.SalesmanInformationChangeLogic;
import com.galravex.ppys.salesman.logic.SubmitSalesmanInfoLogic;
import com.galravex.ppys.tools.CircleImageView;
import com.galravex.ppys.tools.photo.ClipImageActivity;
import com.galravex.ppys.common.URL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Also listens to the sex radio group, so the selected button is mirrored into the sex field.
 */
public class SalesmanPersonalChangeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@ViewInject(id = R.id.tv_salesman_personal_name)
	EditText tvName;
	@ViewInject(id = R.id.tv_salesman_personal_card)
	EditText tvIdCard;
	@ViewInject(id = R.id.rg_salesman_sex)
	RadioGroup rgSex;
	@ViewInject(id = R.id.rb_salesman_man)
	RadioButton rbMan;
	@ViewInject(id = R.id.rb_salesman_girl)
	RadioButton rbGirl;
	@ViewInject(click = "onClick", id = R.id.tv_salesman_borthday)
	TextView tvBrothday;
	@ViewInject(id = R.id.tv_salesman_personal_mobile)
	EditText tvMobile;
	@ViewInject(id = R.id.edt_salesman_personal_introduce)
	TextView edtIntroduce;
	@ViewInject(click = "onClick", id = R.id.tv_salesman_save_information)
	TextView tvSave;
	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;
	@ViewInject(click = "onClick", id = R.id.tv_pp_right_title)
	public TextView tvRight;

	@ViewInject(click = "onClick", id = R.id.saleman_avatar_rel)
	RelativeLayout avtarRelativeLayout;
	@ViewInject(id = R.id.cimg_saleman_avatar)
	CircleImageView avatarCircleImageView;

	/**
	 * Gender code sent to the server: 1 for the man button, 2 for the girl button; it starts at 1
	 * until a record or a click changes it.
	 */
	private int sex = 1;
	private UserBean userBean;
	private String dateFormate = "yyyyMMdd";
	/**
	 * Created only in initDayTime, so the date dialog's confirm handler depends on initDayTime
	 * having run first.
	 */
	private SimpleDateFormat format;
	/**
	 * Reset to the current moment by initDayTime each time the birthday field is tapped, and
	 * replaced by the picker's calendar on confirm.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Birthday as an eight-character yyyyMMdd string, which loadSubmitData splits at 4 and 6 into
	 * year, month and day; null or empty means no birthday.
	 */
	private String dealDate;
	private DoctorInformationBean doctorInformationBean;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	private final int START_ALBUM = 1;
	private final int START_CAMERA = 2;
	private final int START_CROP = 3;

	/**
	 * File name in the external storage root where the camera writes its photo, and which the crop
	 * step then reads.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";

	private RequestQueue mQueue;
	// 声明ImageLoader对象
	private ImageLoader mImageLoader;

	// 声明图片路径
	public String imgPath = "";
	private PictureManager picManager = null;

	/**
	 * Kept across calls so the photo choice dialog is built and wired only once.
	 */
	PublicDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesman_change_information);

		setTitle("个人信息修改");
		picManager = new PictureManager(this); // 初始化picManager
		picManager.setFlagCorner(true);
		
		// The queue is stopped in onDestroy; the loader caches decoded avatars in memory through
		// BitmapCache.
		mQueue = Volley.newRequestQueue(SalesmanPersonalChangeActivity.this);
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		userBean = MyApplication.getUserBean();

		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.GONE);
		// Registered after the request is sent; the radio listener only updates sex, so a change
		// made here needs no network call.
		loadSalesmanData();
		rgSex.setOnCheckedChangeListener(this);
	}

	/**
	 * 导员个人详细资料
	 */
	private void loadSalesmanData() {
		SalesmanInformationChangeLogic infoChangeLogic = new SalesmanInformationChangeLogic(SalesmanPersonalChangeActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The same doctorId and token pair identifies the user in every request this screen sends.
		params.put("doctorId", userBean.getDoctorId());
		params.put("token", userBean.token);
		infoChangeLogic.execLogic(params);
	}

	/**
	 * 导员个人详细资料
	 */
	public void setSalesmanData(DoctorInformationBean bean) {
		doctorInformationBean = bean;
		// 性别
		sex = Integer.parseInt(bean.getGender());
		if ("2".equals(bean.getGender())) {
			rbGirl.setChecked(true);
		} else {
			rbMan.setChecked(true);
		}
		// 导员名
		MyApplication.IsNull(bean.getRealName(), tvName);
		// 身份证
		MyApplication.IsNull(bean.getIdCard(), tvIdCard);
		// 生日
		if (bean.getBirthYear() != null && bean.getBirthMonth() != null && bean.getBirthDay() != null && !(""
				.equals(String.valueOf(bean.getBirthYear()) + bean.getBirthMonth() + bean.getBirthDay()))) {
			String month;
			// Single-digit parts are zero-padded so the display and dealDate keep a fixed width:
			// year 1990, month "3", day "7" shows 1990年03月07日 and stores "19900307".
			if (bean.getBirthMonth().length() == 1) {
				month = "0" + bean.getBirthMonth();
			} else {
				month = bean.getBirthMonth();
			}
			String day;
			if (bean.getBirthDay().length() == 1) {
				day = "0" + bean.getBirthDay();
			} else {
				day = bean.getBirthDay();
			}
			tvBrothday.setText(String.valueOf(bean.getBirthYear()) + "年" + month + "月" + day + "日");
			// 保存时沿用已加载的生日（yyyyMMdd），不改生日也不会被清空
			dealDate = bean.getBirthYear() + month + day;
		}
		// 手机号
		MyApplication.IsNull(bean.getMobile(), tvMobile);
		// 简介
		edtIntroduce.setText(bean.getIntroduction());

		// 头像
		String imgUrl = "";
		// A path containing "://" is used as it is; anything else gets the server prefix. With
		// no avatar, imgUrl stays "" and is still passed to the loader with the default drawable.
		if (!StringUtil.isEmpty(bean.getAvatar())) {
			String urlStr = bean.getAvatar();
			if (urlStr.contains("://")) {
				imgUrl = urlStr;
			} else {
				// Relative avatar paths get the server base plus "pipi"; updateHeadimg builds
				// upload results the same way.
				imgUrl = URL.baseIp + "pipi" + urlStr;
			}
		}
		picManager.setImgUrl(imgUrl);
		
		// The default drawable is used both while the request is pending and when it fails,
		// including for the empty URL.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarCircleImageView,
				R.drawable.img_fan_default, R.drawable.img_fan_default);
		mImageLoader.get(imgUrl, listener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each clickable view runs one action; the left title button behaves like the back key.
		if (v == tvLeft) {
			isModify();
		} else if (v == tvRight) {
			loadGetAuth();
		} else if (v == tvBrothday) {
			// Must run before showTimeDialog because it creates the formatter used by the dialog's
			// confirm button.
			initDayTime();
			showTimeDialog(tvBrothday);
		} else if (v == tvSave) {
			loadSubmitData();
		} else if (v == avtarRelativeLayout) {
			showChoiceType();
		}
	}

	/**
	 * 提交
	 */
	private void loadSubmitData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", userBean.getDoctorId());
		// 身份证号
		params.put("idCard", tvIdCard.getText().toString().trim());
		// 性别
		params.put("gender", String.valueOf(sex));
		// 出生日期
		if ((dealDate != null) && !("".equals(dealDate))) {
			params.put("birthYear", dealDate.substring(0, 4));
			params.put("birthMonth", dealDate.substring(4, 6));
			params.put("birthDay", dealDate.substring(6));
		} else {
			params.put("birthYear", "");
			params.put("birthMonth", "");
			params.put("birthDay", "");
		}
		params.put("token", userBean.token);
		// Name and introduction are sent as typed, untrimmed; the mobile field is not part of this
		// request.
		params.put("realName", tvName.getText().toString());
		params.put("introduction", edtIntroduce.getText().toString());
		SubmitSalesmanInfoLogic submitLogic = new SubmitSalesmanInfoLogic(SalesmanPersonalChangeActivity.this);
		submitLogic.execLogic(params);
	}

	private void loadGetAuth() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", userBean.getDoctorId());
		params.put("token", userBean.token);
		SalesmanGetAuthLogic authLogic = new SalesmanGetAuthLogic(SalesmanPersonalChangeActivity.this);
		authLogic.execLogic(params);
	}

	/**
	 * 创建系统显示时间框
	 * 
	 * @param textView
	 */
	private void showTimeDialog(final TextView textView) {
		final DatePickLayout layout = new DatePickLayout(SalesmanPersonalChangeActivity.this);
		layout.setMode(1);
		layout.setDate(calendar); // 加入calendar实现时间持久
		// A new dialog is built on every tap; only the left button is given a handler here.
		PublicDialog dialog = new PublicDialog(SalesmanPersonalChangeActivity.this);
		dialog.setTitle("请选择时间");
		dialog.setContentView(layout);
		// 左侧按钮点击事件
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirm copies the picked date into calendar and dealDate, then shows it, for
				// example "20010915" as 2001年09月15日.
				calendar = layout.getCalendar();
				dealDate = format.format(calendar.getTime());
				String tiem = dealDate.substring(0, 4) + "年" + dealDate.substring(4, 6) + "月"
						+ dealDate.substring(6) + "日";
				textView.setText(tiem);
			}

		});
		dialog.showDialog();
	}

	/**
	 * 
	 * @Title: initDayTime
	 * @Description 获取系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void initDayTime() {
		format = new SimpleDateFormat(dateFormate);
		Date date = new Date();
		// The calendar ends up holding the current date and time.
		date.setDate(date.getDate());
		calendar.setTime(date);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves sex unchanged.
		switch (checkedId) {
		case R.id.rb_salesman_man: // 男
			sex = 1;
			break;
		case R.id.rb_salesman_girl: // 女
			sex = 2;
			break;
		}
	}

	/**
	 * 选择方式
	 */
	@SuppressLint("InflateParams")
	public void showChoiceType() {
		// These stay null unless the dialog is built in this call, so listeners are attached only
		// the first time; later calls reuse the cached dialog and its listeners.
		TextView tvFromPhoto = null; // 拍照
		TextView tvFromLocal = null; // 从相册选择
		TextView tvLookBig = null; // 查看大图
		TextView tvCancel = null; // 取消
		System.out.println("eeeee showTeckPictureWay3----");

		// 可用空间不足时
		if (PictureManager.getFreeDiskSpace() < 4096) {
			TipsTool.showToastTips(SalesmanPersonalChangeActivity.this, R.string.payment_get_picture_not_support);
			return;
		}
		if (dialog == null) {
			dialog = new PublicDialog(SalesmanPersonalChangeActivity.this);
			dialog.setBottomVisible(false);
			dialog.setTitle(R.string.public_remind);
			View root = LayoutInflater.from(SalesmanPersonalChangeActivity.this)
					.inflate(R.layout.photo_get_way_choice_layout, null);
			tvFromPhoto = (TextView) root.findViewById(R.id.photo_tv_photo);
			tvFromLocal = (TextView) root.findViewById(R.id.photo_tv_from_local);
			tvLookBig = (TextView) root.findViewById(R.id.photo_tv_look_big);
			tvCancel = (TextView) root.findViewById(R.id.photo_tv_cancel);
			dialog.setContentView(root);
		}
		// 拍摄
		if (tvFromPhoto != null) {
			tvFromPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startCapture();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
		// 从相册中选取
		if (tvFromLocal != null) {
			tvFromLocal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startAlbum();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}

		// ---------------------------------------查看大图
		if (tvLookBig != null) {
			tvLookBig.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 查看大图
					if (imgPath != null && !"".equals(imgPath)) {
						picManager.previewImg(Environment.getExternalStorageDirectory()
								+ "/clip_temp.jpg");
					} else {
						// 查看网络头像
						Intent intent = new Intent(
								SalesmanPersonalChangeActivity.this,
								ShowPic.class);
						intent.putExtra("picUrl", picManager.getImgUrl());
						startActivity(intent);
					}
					if (dialog != null)
						dialog.dismiss();
				}
			});
		}

		// -------------------------取消
		if (tvCancel != null) {
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
		if (dialog != null) {
			dialog.showDialog();
		}
	}

	/**
	 * Tries a gallery pick first; if that throws, it falls back to a generic image content request
	 * under the same START_ALBUM code, and a missing handler is only logged.
	 */
	private void startAlbum() { // 打开相册 
		try {
			// 第一步：选择图片(相册)
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, START_ALBUM);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				contentIntent.setType("image/*");
				startActivityForResult(contentIntent, START_ALBUM);
			} catch (ActivityNotFoundException ae) {
				ae.printStackTrace();
			}
		}
	}

	private void startCapture() {
		// 第一步：拍照
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
		startActivityForResult(getImageByCamera, START_CAMERA);
	}

	// 图片内存缓存
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The cap is 10 MiB measured in bitmap bytes: a 200x200 ARGB_8888 bitmap counts 800
			// row bytes × 200 = 160000.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored at every step of the avatar chain.
		if (resultCode == RESULT_OK) {
			String path; // 图片路径
			switch (requestCode) {
			case START_ALBUM:
				// The album case resolves the returned URI to a path and passes it to the crop
				// screen even when that path is null.
				path = getFilePath(data.getData());
				// 启动图片裁剪Activity
				startCropImageActivity(path);
				break;
			case START_CAMERA:
				path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
				// 启动图片裁剪Activity
				startCropImageActivity(path);
				break;
			// The crop screen's result is read only when it returns an intent.
			case START_CROP:
				// 接收裁剪后的图片并显示
				if (data != null) {
					showResizeImage(data);
				}
				break;
			}
		}
	}

	/**
	 * This returns the file path column (DATA) of the query's first row, or null when there is no row.
	 */
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		ContentResolver conResolver = getContentResolver();
		// The result depends on the provider exposing the DATA column; without it
		// getColumnIndexOrThrow throws IllegalArgumentException.
		Cursor cursor = conResolver.query(mUri, null, null, null, null);
		String filePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		cursor.close();
		return filePath;
	}

	/**
	 * 启动图片裁剪Activity
	 */
	private void startCropImageActivity(String path) {
		// 启动图片裁剪Activity
		Intent intent = new Intent(SalesmanPersonalChangeActivity.this, ClipImageActivity.class);
		// ClipImageActivity is expected to return the cropped file path under "crop_image", which
		// showResizeImage reads.
		intent.putExtra("path", path);
		startActivityForResult(intent, START_CROP);
	}

	/**
	 * A file URI gives its path directly; other URIs are queried through the content resolver, and
	 * a FileNotFoundException leaves the result null.
	 */
	public String getFilePath(Uri mUri) {
		String filePath = null;
		try {
			if (mUri.getScheme().equals("file")) {
				filePath = mUri.getPath();
			} else {
				filePath = getFilePathByUri(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return filePath;
	}

	/**
	 * 上传图片到服务器
	 */
	private void updateImgHead(File file) {
		UpdateSalemanHeadLogic headLogic = new UpdateSalemanHeadLogic(SalesmanPersonalChangeActivity.this);
		AjaxParams param = new AjaxParams();
		// If the file cannot be attached, the exception is logged and the request is still sent
		// without the picture.
		param.put("doctorId", userBean.getDoctorId());
		param.put("type", "0");
		try {
			param.put("picture", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		headLogic.execLogic(param);
	}

	/**
	 * 上传成功接口回调
	 * 
	 * @param bean
	 */
	public void updateHeadimg(ImageBean bean) {
		// The literal text "null" is rejected as well as null and empty.
		if (bean.getPicturePath() != null && !"".equals(bean.getPicturePath()) && !"null".equals(bean.getPicturePath())) {
			SharedPreferUtil sp = new SharedPreferUtil(SalesmanPersonalChangeActivity.this);
			String imgUrl;
			if (bean.getPicturePath().contains("://")) {
				imgUrl = bean.getPicturePath();
			} else {
				imgUrl = URL.baseIp + "pipi" + bean.getPicturePath();
			}
			// The full URL is stored under "avatar" so other screens reading that preference see
			// the new picture.
			sp.writeData("avatar", imgUrl);
			Log.e("imagurl", imgUrl);
			picManager.setImgUrl(imgUrl);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(avatarCircleImageView,
					R.drawable.img_fan_default, R.drawable.img_fan_default);
			mImageLoader.get(imgUrl, listener);
		}
	}

	/**
	 * 
	 * @Title: showResizeImage
	 * @param data
	 */
	private void showResizeImage(Intent data) {
		// 处理结果
		imgPath = data.getStringExtra("crop_image");
		if (imgPath != null && !"".equals(imgPath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

			// 压缩后保存到本地并上传
			try {
				// Writes over the cropped file in place with a JPEG at quality 50 of the bitmap
				// returned by comp, then uploads that same file.
				FileOutputStream outStream = new FileOutputStream(imgPath);
				picManager.comp(bitmap).compress(Bitmap.CompressFormat.JPEG, 50, outStream);
				outStream.close();
				File filePic = new File(imgPath);
				Log.e("filelength", String.valueOf(filePic.length() / 1024));
				updateImgHead(filePic);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending avatar and image requests once the screen is gone.
		mQueue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always goes through isModify and is reported as handled, so the screen closes only
		// through finish there or in the save dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isModify();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 是否修改过输入框
	 */
	private void isModify() {
		if (doctorInformationBean != null) {
			try {
				// Only the ID card, gender and name are compared, so a changed birthday or
				// introduction alone closes without a prompt.
				if (!doctorInformationBean.getIdCard().equals(tvIdCard.getText().toString().trim())
						|| !doctorInformationBean.getGender().equals(String.valueOf(sex))
						|| !doctorInformationBean.getRealName().equals(tvName.getText().toString())) {
					showDialog();
				} else {
					finish();
				}
			} catch (Exception e) {
				// Reached when a compared field is null, which throws in equals; the null-tolerant
				// check runs the ID card first and skips the name once it finds a change, so at
				// most one dialog opens.
				if (isModifyNull(tvIdCard, doctorInformationBean.getIdCard())
						|| isModifyNull(tvName, doctorInformationBean.getRealName())) {
				} else {
					finish();
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * Empty text matches a null or empty value, otherwise the text must equal the value: ""
	 * against null is unchanged, "Li" against null is changed. A change opens the save dialog
	 * before returning true.
	 */
	private boolean isModifyNull(TextView textView, String value) {
		boolean modified = false;
		if (TextUtils.isEmpty(textView.getText())) {
			if (!TextUtils.isEmpty(value)) {
				showDialog();
				modified = true;
			}
		} else {
			if (!textView.getText().toString().equals(value)) {
				showDialog();
				modified = true;
			}
		}
		return modified;
	}

	private void showDialog() {
		final PublicDialog dialog = new PublicDialog(SalesmanPersonalChangeActivity.this);
		dialog.setContent(R.string.save_hint);
		// "Don't save" finishes; "save" only submits and does not close the screen.
		dialog.setLeftButton(R.string.unsave);
		dialog.setRightButton(R.string.save);
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadSubmitData();
			}
		});
		dialog.showDialog();
	}
}
