/*
 * Screen where a doctor completes or edits their profile, replaces the avatar and asks for
 * certification. onCreate takes doctorId and token either from the registration intent or from the
 * logged-in user, then starts DoctorInformationLogic. setDoctorData, setHosipital,
 * setHosPostionData and updateHeadimg are the public entry points that fill the form or open the
 * picker from fetched data. City, hospital and job title share one bottom wheel popup, and
 * pickType records which field it serves. The avatar goes from album or camera to
 * ClipImageActivity, is recompressed, then uploaded by UpdatePersonalHeadLogic. Saving sends every
 * field through SubmitPersonalInfoLogic with type 1 or 2.
 */
package com.galravex.ppys.hospital;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.datepick.DatePickLayout;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.PictureManager;
import com.galravex.ppys.common.URL;
import com.galravex.ppys.hospital.bean.AddressListBean;
import com.galravex.ppys.hospital.bean.DoctorInformationBean;
import com.galravex.ppys.hospital.bean.HosipitalBean;
import com.galravex.ppys.hospital.bean.ImageBean;
import com.galravex.ppys.hospital.bean.PositionBean;
import com.galravex.ppys.hospital.consultandshare.ShowPic;
import com.galravex.ppys.hospital.logic.DoctorInformationLogic;
import com.galravex.ppys.hospital.logic.GetAuthLogic;
import com.galravex.ppys.hospital.logic.HospitalLogic;
import com.galravex.ppys.hospital.logic.HospitalPositonLogic;
import com.galravex.ppys.hospital.logic.SubmitPersonalInfoLogic;
import com.galravex.ppys.hospital.logic.UpdatePersonalHeadLogic;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.tools.CircleImageView;
import com.galravex.ppys.tools.addresschoice.adapter.ArrayWheelAdapter;
import com.galravex.ppys.tools.addresschoice.wheel.WheelView;
import com.galravex.ppys.tools.photo.ClipImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 医生个人信息（完善信息、修改头像、申请认证）；注册成功后以isRegister进入，保存后回到登录
 */
public class PersonalChangeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@ViewInject(id = R.id.tv_personal_name)
	public EditText tvName;
	@ViewInject(id = R.id.rg_sex)
	RadioGroup rgSex;
	@ViewInject(id = R.id.rb_man)
	RadioButton rbMan;
	@ViewInject(id = R.id.rb_girl)
	RadioButton rbGirl;
	@ViewInject(click = "onClick", id = R.id.tv_borthday)
	TextView tvBrothday;
	@ViewInject(id = R.id.tv_personal_card)
	EditText tvIdCard;
	@ViewInject(id = R.id.tv_personal_mobile)
	TextView tvMobile;
	@ViewInject(click = "onClick", id = R.id.tv_personal_city)
	TextView tvCity;
	@ViewInject(click = "onClick", id = R.id.tv_personal_hospital)
	public TextView tvHospital;
	@ViewInject(click = "onClick", id = R.id.tv_personal_position)
	public TextView tvPosition;
	@ViewInject(id = R.id.edt_personal_introduce)
	EditText edtIntroduce;
	@ViewInject(id = R.id.edt_speciality)
	EditText edtSpeciality;
	@ViewInject(click = "onClick", id = R.id.tv_person_save_infor)
	TextView tvSave;
	@ViewInject(id = R.id.lay_save_auth)
	LinearLayout laySaveAuth;
	@ViewInject(click = "onClick", id = R.id.tv_save_information)
	TextView tvSaveInfo;
	@ViewInject(click = "onClick", id = R.id.tv_submint_auth)
	TextView tvSubmitAuth;
	@ViewInject(click = "onClick", id = R.id.avatar_rel)
	RelativeLayout avatarRel;
	@ViewInject(id = R.id.cimg_personal_avatar)
	CircleImageView avatarImg;

	/** 注册后完善信息 */
	public boolean register = false;
	/**
	 * Identity sent with every request through userParams. It is set once in onCreate, from
	 * whichever source applies.
	 */
	private String doctorId;
	private String token;

	/**
	 * 1 is male and 2 is female, as in the gender field. onCheckedChanged keeps it in sync, and
	 * submit sends it as gender.
	 */
	private int sex = 1;
	/**
	 * The selected ids can become null when copied from the loaded bean, so every use maps null to
	 * an empty string.
	 */
	private String cityId = "";
	private String hospitalId = "";
	private String jobId = "";
	/**
	 * The birth date travels as an 8-character yyyyMMdd string in dealDate. format parses it into
	 * the calendar and turns picker results back into that form.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Stays empty until a date is loaded or picked. Submit sends blank year, month and day unless
	 * it holds exactly 8 characters.
	 */
	private String dealDate = "";

	// 选择框：1 城市 2 医院 3 职称
	private static final int PICK_CITY = 1;
	private static final int PICK_HOSPITAL = 2;
	private static final int PICK_POSITION = 3;
	/**
	 * Holds one of the PICK_ constants for the open popup. choose() reads it to decide which field
	 * the confirmed item fills.
	 */
	private int pickType;
	private PopupWindow popupWindow;
	private WheelView wheelView;
	/**
	 * Items behind the current wheel, in the same order as the names shown in it.
	 */
	private List<HosipitalBean> pickItems = new ArrayList<HosipitalBean>();

	/**
	 * Request codes for onActivityResult. Both album and camera results lead into the crop step.
	 */
	private final int START_ALBUM = 1;
	private final int START_CAMERA = 2;
	private final int START_CROP = 3;
	/**
	 * File name under the external storage root that the camera writes its photo to.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";

	private RequestQueue mQueue;
	private ImageLoader mImageLoader;
	private PictureManager picManager = null;
	private PublicDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information_change);
		setTitle("个人信息");
		picManager = new PictureManager(this);
		picManager.setFlagCorner(true);
		mQueue = Volley.newRequestQueue(this);
		// Volley image loader backed by the in-memory BitmapCache below. onDestroy stops its
		// queue.
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		Intent intent = getIntent();
		// The registration flow passes credentials in the intent, since MyApplication is not read
		// in that case.
		register = intent.getBooleanExtra("isRegister", false);
		if (register) {
			doctorId = intent.getStringExtra("doctorId");
			token = intent.getStringExtra("token");
		} else {
			UserBean userBean = MyApplication.getUserBean();
			doctorId = userBean.getDoctorId();
			token = userBean.token;
		}
		// 注册后只保存；认证入口在登录后
		tvSave.setVisibility(register ? View.VISIBLE : View.GONE);
		// In registration only the single save button shows; otherwise the save and certify pair
		// shows.
		laySaveAuth.setVisibility(register ? View.GONE : View.VISIBLE);
		rgSex.setOnCheckedChangeListener(this);
		loadDoctorData();
	}

	/**
	 * Builds a new map on each call, so callers can add fields without touching other requests.
	 */
	private HashMap<String, String> userParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", doctorId);
		params.put("token", token);
		return params;
	}

	private void loadDoctorData() {
		new DoctorInformationLogic(this).execLogic(userParams());
	}

	/**
	 * 显示个人信息
	 */
	public void setDoctorData(DoctorInformationBean bean) {
		// Any value other than "2", null included, is shown as male.
		if ("2".equals(bean.gender)) {
			rbGirl.setChecked(true);
		} else {
			rbMan.setChecked(true);
		}
		tvName.setText(bean.realName);
		tvIdCard.setText(bean.idCard);
		if (!StringUtil.isEmpty(bean.birthYear) && !StringUtil.isEmpty(bean.birthMonth)
				&& !StringUtil.isEmpty(bean.birthDay)) {
			// Zero-pads month and day, so year 1985, month 3 and day 7 become 19850307.
			dealDate = bean.birthYear + (bean.birthMonth.length() == 1 ? "0" : "") + bean.birthMonth
					+ (bean.birthDay.length() == 1 ? "0" : "") + bean.birthDay;
			showDate();
		}
		tvMobile.setText(bean.mobile);
		cityId = bean.cityId;
		tvCity.setText(bean.cityName);
		hospitalId = bean.hospitalId;
		tvHospital.setText(bean.hospitalName);
		jobId = bean.jobId;
		tvPosition.setText(bean.jobName);
		edtIntroduce.setText(bean.introduction);
		edtSpeciality.setText(bean.speciality);
		showAvatar(bean.avatar);
	}

	/** 头像：完整地址直接用，否则加服务器前缀 */
	private void showAvatar(String path) {
		// The literal string "null" counts as no avatar, and the current image stays as it is.
		if (StringUtil.isEmpty(path) || "null".equals(path)) {
			return;
		}
		// A relative path such as /upload/a.jpg gets the server base plus "pipi" in front.
		// Anything containing :// is used as given.
		String imgUrl = path.contains("://") ? path : URL.baseIp + "pipi" + path;
		// picManager keeps the URL so that the view-large option can open the same image.
		picManager.setImgUrl(imgUrl);
		mImageLoader.get(imgUrl, ImageLoader.getImageListener(avatarImg, R.drawable.img_fan_default,
				R.drawable.img_fan_default));
	}

	private void showDate() {
		try {
			// If parsing fails, the calendar and the label stay unchanged. Otherwise 19850307 is
			// shown as 1985年03月07日, and the date picker opens on that day.
			calendar.setTime(format.parse(dealDate));
		} catch (Exception e) {
			return;
		}
		tvBrothday.setText(dealDate.substring(0, 4) + "年" + dealDate.substring(4, 6) + "月"
				+ dealDate.substring(6) + "日");
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. Annotated views are then matched by identity,
		// and the popup buttons by id, because the popup views are rebuilt each time it opens.
		super.onClick(v);
		if (v == tvBrothday) {
			showTimeDialog();
		} else if (v == tvCity) {
			loadArea();
		} else if (v == tvHospital) {
			HashMap<String, String> params = userParams();
			// Hospitals are requested for the city currently selected.
			params.put("cityId", cityId == null ? "" : cityId);
			new HospitalLogic(this).execLogic(params);
		} else if (v == tvPosition) {
			new HospitalPositonLogic(this).execLogic(userParams());
		} else if (v == tvSave || v == tvSaveInfo) {
			loadSubmitData(1);
		} else if (v == tvSubmitAuth) {
			loadSubmitData(2);
		} else if (v == avatarRel) {
			showChoiceType();
		} else if (v.getId() == R.id.tv_finish) {
			// Confirm applies the item under the wheel's current position to whichever field
			// pickType names.
			choose(pickItems.get(wheelView.getCurrentItem()));
			popupWindow.dismiss();
		} else if (v.getId() == R.id.tv_cancel) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 提交；type 1 只保存，2 保存后申请认证
	 */
	private void loadSubmitData(int type) {
		HashMap<String, String> params = userParams();
		// Name and ID card are sent trimmed, while introduction and speciality are sent as typed.
		params.put("realName", tvName.getText().toString().trim());
		params.put("idCard", tvIdCard.getText().toString().trim());
		params.put("gender", String.valueOf(sex));
		// Splits 19850307 into 1985, 03 and 07.
		params.put("birthYear", dealDate.length() == 8 ? dealDate.substring(0, 4) : "");
		params.put("birthMonth", dealDate.length() == 8 ? dealDate.substring(4, 6) : "");
		params.put("birthDay", dealDate.length() == 8 ? dealDate.substring(6) : "");
		params.put("cityId", cityId == null ? "" : cityId);
		params.put("hospitalId", hospitalId == null ? "" : hospitalId);
		params.put("jobId", jobId == null ? "" : jobId);
		params.put("introduction", edtIntroduce.getText().toString());
		params.put("speciality", edtSpeciality.getText().toString());
		new SubmitPersonalInfoLogic(this, type).execLogic(params);
	}

	/** 申请认证 */
	public void loadGetAuth() {
		new GetAuthLogic(this).execLogic(userParams());
	}

	/** 城市列表（省下的市），以“省 市”显示 */
	private void loadArea() {
		// On status "1" with data, the city picker opens. A bean without success shows its own
		// message, and any other object or a failure shows a network error. The loading view is
		// stopped on every path.
		new BaseNetLogic(this, URL.address_information, AddressListBean.class) {

			@Override
			public void onLogicStart() {
				mLoadView.startLoad();
			}

			@Override
			public void onLogicSuccess(Object object) {
				mLoadView.stopLoad();
				if (object instanceof AddressListBean && "1".equals(((AddressListBean) object).getStatus())
						&& ((AddressListBean) object).getData() != null) {
					List<HosipitalBean> cities = new ArrayList<HosipitalBean>();
					for (HosipitalBean province : ((AddressListBean) object).getData()) {
						// Provinces without children add nothing. Each city name is rewritten in
						// place as "province city", so province A with city B is listed as "A B".
						for (int i = 0; province.children != null && i < province.children.size(); i++) {
							HosipitalBean city = province.children.get(i);
							city.name = province.name + " " + city.name;
							cities.add(city);
						}
					}
					// The wheel starts on the saved city when its id is found, otherwise on the
					// first entry.
					showPicker(PICK_CITY, cities, cityId);
				} else if (object instanceof AddressListBean) {
					TipsTool.showToastTips(PersonalChangeActivity.this, ((AddressListBean) object).getMessage());
				} else {
					TipsTool.showToastTips(PersonalChangeActivity.this, "网络异常");
				}
			}

			@Override
			public void onLogicFailure(String msg) {
				mLoadView.stopLoad();
				TipsTool.showToastTips(PersonalChangeActivity.this, "网络异常");
			}
		}.execLogic(userParams());
	}

	/** 医院列表 */
	public void setHosipital(List<HosipitalBean> list) {
		showPicker(PICK_HOSPITAL, list, hospitalId);
	}

	/** 职称列表 */
	public void setHosPostionData(List<PositionBean> list) {
		// Job titles are copied into HosipitalBean id and name, so one picker serves all three
		// kinds.
		List<HosipitalBean> items = new ArrayList<HosipitalBean>();
		for (PositionBean position : list) {
			HosipitalBean item = new HosipitalBean();
			item.id = position.jobId;
			item.name = position.jobName;
			items.add(item);
		}
		showPicker(PICK_POSITION, items, jobId);
	}

	/**
	 * 底部滚轮选择框，选中当前值
	 */
	@SuppressLint("InflateParams")
	private void showPicker(int type, List<HosipitalBean> items, String currentId) {
		pickType = type;
		pickItems = items;
		String[] names = new String[items.size()];
		int current = 0;
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).name;
			// Item ids must be non-null here. The last match wins, no match leaves position 0, and
			// an empty list gives an empty wheel.
			if (items.get(i).id.equals(currentId)) {
				current = i;
			}
		}
		View popupView = LayoutInflater.from(this).inflate(R.layout.pp_city_item, null, false);
		// A new focusable popup is built on every call and anchored to the bottom of the window.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(tvHospital, Gravity.BOTTOM, 0, 0);
		wheelView = (WheelView) popupView.findViewById(R.id.id_province);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
		wheelView.setVisibleItems(7);
		wheelView.setCurrentItem(current);
		// Both buttons route back into onClick, which tells them apart by id.
		popupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupView.findViewById(R.id.tv_finish).setOnClickListener(this);
	}

	private void choose(HosipitalBean item) {
		if (pickType == PICK_CITY) {
			// Picking a different city clears the hospital, because hospitals are listed per city.
			// Picking the same city again keeps it.
			if (!item.id.equals(cityId)) {
				// 换了城市，医院需重选
				hospitalId = "";
				tvHospital.setText("");
			}
			cityId = item.id;
			tvCity.setText(item.name);
		} else if (pickType == PICK_HOSPITAL) {
			hospitalId = item.id;
			tvHospital.setText(item.name);
		} else {
			jobId = item.id;
			tvPosition.setText(item.name);
		}
	}

	/**
	 * 选择出生日期
	 */
	private void showTimeDialog() {
		final DatePickLayout layout = new DatePickLayout(this);
		layout.setMode(1);
		layout.setDate(calendar);
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle("请选择时间");
		dialog.setContentView(layout);
		// Only the left button commits: the chosen date is formatted as yyyyMMdd and shown.
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealDate = format.format(layout.getCalendar().getTime());
				showDate();
			}
		});
		dialog.showDialog();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any button other than rb_girl maps to 1.
		sex = checkedId == R.id.rb_girl ? 2 : 1;
	}

	/**
	 * 头像来源：拍照或相册
	 */
	@SuppressLint("InflateParams")
	public void showChoiceType() {
		// Stops before any picture source opens when PictureManager reports free space below 4096.
		if (PictureManager.getFreeDiskSpace() < 4096) {
			TipsTool.showToastTips(this, R.string.payment_get_picture_not_support);
			return;
		}
		// The dialog is built once and reused. Each option dismisses it after acting, and cancel
		// only dismisses.
		if (dialog == null) {
			dialog = new PublicDialog(this);
			dialog.setBottomVisible(false);
			dialog.setTitle(R.string.public_remind);
			View root = LayoutInflater.from(this).inflate(R.layout.photo_get_way_choice_layout, null);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.photo_tv_photo) {
						startCapture();
					} else if (v.getId() == R.id.photo_tv_from_local) {
						startAlbum();
					} else if (v.getId() == R.id.photo_tv_look_big) {
						// 查看网络头像
						Intent intent = new Intent(PersonalChangeActivity.this, ShowPic.class);
						intent.putExtra("picUrl", picManager.getImgUrl());
						startActivity(intent);
					}
					dialog.dismiss();
				}
			};
			root.findViewById(R.id.photo_tv_photo).setOnClickListener(listener);
			root.findViewById(R.id.photo_tv_from_local).setOnClickListener(listener);
			root.findViewById(R.id.photo_tv_look_big).setOnClickListener(listener);
			root.findViewById(R.id.photo_tv_cancel).setOnClickListener(listener);
			dialog.setContentView(root);
		}
		dialog.showDialog();
	}

	private void startAlbum() {
		try {
			// Tries the gallery picker first and falls back to the generic content chooser when no
			// activity handles ACTION_PICK.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, START_ALBUM);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM);
		}
	}

	private void startCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file, so onActivityResult reads the same path
		// instead of the returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
		startActivityForResult(intent, START_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// An album result needs a content URI. A camera result ignores data and uses the temp
		// file. A crop result returns the cropped file path in crop_image.
		if (requestCode == START_ALBUM && data != null && data.getData() != null) {
			startCropImageActivity(getFilePath(data.getData()));
		} else if (requestCode == START_CAMERA) {
			startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + TMP_PATH);
		} else if (requestCode == START_CROP && data != null) {
			showResizeImage(data.getStringExtra("crop_image"));
		}
	}

	/** 图片文件路径：file:直接取，其他从媒体库的DATA列取 */
	private String getFilePath(Uri uri) {
		// file: URIs carry the path directly. Others are looked up in the MediaStore DATA column,
		// which gives null when the cursor is null or empty.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private void startCropImageActivity(String path) {
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, START_CROP);
	}

	/** 压缩裁剪后的图片并上传 */
	private void showResizeImage(String imgPath) {
		if (StringUtil.isEmpty(imgPath)) {
			return;
		}
		// Overwrites the cropped file with the picManager.comp result as JPEG at quality 50. It
		// then uploads that file as type 0 together with the token. Any exception shows a
		// read-failure toast and skips the upload.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		try {
			FileOutputStream outStream = new FileOutputStream(imgPath);
			picManager.comp(bitmap).compress(Bitmap.CompressFormat.JPEG, 50, outStream);
			outStream.close();
			AjaxParams param = new AjaxParams();
			param.put("doctorId", doctorId);
			param.put("type", "0");
			param.put("picture", new File(imgPath));
			new UpdatePersonalHeadLogic(this, token).execLogic(param);
		} catch (Exception e) {
			TipsTool.showToastTips(this, "图片读取失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue created in onCreate, so that its pending image requests end with
		// the activity.
		mQueue.stop();
	}

	/**
	 * 上传成功，显示新头像
	 */
	public void updateHeadimg(ImageBean bean) {
		showAvatar(bean.getPicturePath());
	}

	// 图片内存缓存
	private static class BitmapCache implements ImageLoader.ImageCache {
		/**
		 * Capped at 10 MB counted in bytes. sizeOf charges row bytes times height, so a 200x200
		 * ARGB_8888 bitmap costs 800 * 200 = 160000.
		 */
		private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}
}
