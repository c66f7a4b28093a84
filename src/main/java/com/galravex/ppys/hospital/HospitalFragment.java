/*
 * Shows the signed-in user's home page, laid out either as a doctor's clinic or as a salesman's
 * personal centre depending on the numeric role taken from MyApplication's user bean.
 * onFragmentCreate builds a Volley queue and image loader and reads the role. It then calls init,
 * which creates the caches and hides the doctor-only rows for role 2. loadData sends a doctor or
 * salesman request with the user's id and token; setHosipitalData and setSalesmanData fill the
 * views from a result bean and fetch the avatar through the image loader. onFragmentCreate must
 * run before loadData, showRedPoint or either setter, because they use fields it sets. Clicks open
 * other screens, and the QR code screen opens only for a verified doctor.
 */
package com.galravex.ppys.hospital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galravex.frame.global.BaseFragment;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.SharedPreferUtil;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.common.PictureManager;
import com.galravex.ppys.hospital.bean.ImageBean;
import com.galravex.ppys.hospital.bean.MyHosipitalBean;
import com.galravex.ppys.hospital.care.method.CareMethodAcitvity;
import com.galravex.ppys.hospital.consultandshare.ShareCodeActivity;
import com.galravex.ppys.hospital.fastinput.MessageListActivity;
import com.galravex.ppys.hospital.income.activity.MyIncomeActivity;
import com.galravex.ppys.hospital.logic.MyHosipitalLogic;
import com.galravex.ppys.hospital.set.SetActivity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.message.NoticeListActivity;
import com.galravex.ppys.salesman.SalesmanPersonalChangeActivity;
import com.galravex.ppys.salesman.bean.SalesmanPersonCenterBean;
import com.galravex.ppys.salesman.logic.SalesmanPersonalLogic;
import com.galravex.ppys.tools.CircleImageView;
import com.galravex.ppys.common.URL;

import java.util.HashMap;

public class HospitalFragment extends BaseFragment {

	@ViewInject(id = R.id.hospital_newmes_img)
	ImageView newMesImageView;
	// 头像
	@ViewInject(click = "onClick", id = R.id.img_hospital_head)
	CircleImageView imgHead;
	// 头像
	@ViewInject(click = "onClick", id = R.id.img_salesman_head)
	CircleImageView imgSalesHead;
	// ActionBar标题
	@ViewInject(id = R.id.hospital_titel_text)
	TextView titleTextView;
	// ActionBar通知按钮
	@ViewInject(click = "onClick", id = R.id.hospital_notice_imagebtn)
	ImageButton noticeImageButton;
	@ViewInject(click = "onClick", id = R.id.imgbtn_hospital_set)
	ImageButton setImageButton;
	@ViewInject(id = R.id.view_set)
	View viewSet;

	// 我的收益
	@ViewInject(click = "onClick", id = R.id.tv_hospital_my_income)
	TextView tvIncome;
	@ViewInject(id = R.id.view_line_income)
	View viewLine;
	// 医院
	@ViewInject(id = R.id.tv_hospital_hospital)
	TextView tvHospital;
	// 职位
	@ViewInject(id = R.id.tv_hospital_position)
	TextView tvPosition;
	// 姓名
	@ViewInject(id = R.id.tv_hospital_name)
	TextView tvName;
	// 认证
	@ViewInject(id = R.id.img_hospital_type)
	TextView imgAuth;
	@ViewInject(id = R.id.tv_hospital_new_fans)
	TextView tvNewFans;
	@ViewInject(id = R.id.tv_hospital_total_fans)
	TextView tvTotalFans;
	@ViewInject(id = R.id.tv_hospital_new_introduce)
	TextView tvSalseIntroduceAdd;
	@ViewInject(id = R.id.tv_hospital_total_introduce)
	TextView tvSalseIntroduceTotal;

	@ViewInject(id = R.id.view_introduce)
	View viewIntroduce;
	// 新增
	@ViewInject(id = R.id.tv_hospital_new_method)
	TextView tvNewMethod;
	// 总计
	@ViewInject(id = R.id.tv_hospital_total_method)
	TextView tvTotalMethod;
	@ViewInject(id = R.id.view_fans)
	View viewFans;
	// 我的粉丝
	@ViewInject(click = "onClick", id = R.id.lay_fans)
	RelativeLayout layFans;
	// 健康方案
	@ViewInject(click = "onClick", id = R.id.lay_method)
	RelativeLayout layMethod;
	// 二维码
	@ViewInject(click = "onClick", id = R.id.tv_hospital_two_code)
	TextView tvTwocode;
	// 个人中心
	@ViewInject(click = "onClick", id = R.id.lay_personal)
	RelativeLayout layPersonal;

	// 快速输入
	@ViewInject(click = "onClick", id = R.id.tv_hospital_fast_input)
	TextView tvInput;

	@ViewInject(id = R.id.view_two_code)
	View viewCode;
	// 皮肤管理
	@ViewInject(click = "onClick", id = R.id.tv_hospital_skin_manage)
	TextView tvSkinManage;

	// 推广管理
	@ViewInject(click = "onClick", id = R.id.lay_introduce_rewards)
	LinearLayout layIntroduce;
	// 业务员中心
	@ViewInject(click = "onClick", id = R.id.lay_salesman_personal)
	RelativeLayout laySalesman;
	// 业务员姓名
	@ViewInject(id = R.id.tv_salesman_name)
	TextView tvSalesmanName;
	// 推广数
	@ViewInject(id = R.id.tv_salesman_introduce_num)
	TextView tvSalsesIntroduce;
	// 认证数
	@ViewInject(id = R.id.tv_salesman_register_num)
	TextView tvSalsesRegister;

	PublicDialog dialog = null;
	private PictureManager picManager = null;
	// 图片
	public int FIRST_IMG = 1;
	/**
	 * Only slot 0 is filled here: init points it at the salesman or the doctor head view,
	 * depending on the role.
	 */
	public ImageView[] imagePhotos = new ImageView[3];
	private DataCache dataCache;
	/**
	 * Defaults to 1 but is overwritten in onFragmentCreate. Branches are not symmetric: loadData
	 * treats anything but 1 as a salesman, while init treats only 2 as a salesman, so a role of 3
	 * loads salesman data into the doctor layout.
	 */
	private int userType = 1;// 业务员2 医生1

	public HospitalFragment() {
		super();
		imgPath = "";
	}

	public static final String TMP_PATH = "clip_temp.jpg";
	public String imgPath;
	public String authStatus;
	private MainActivity mainActivity;
	private UserBean userBean;
	private MyHosipitalBean myHosipitalBean;

	// 请求队列
	private RequestQueue mQueue;
	// 加载图片
	private ImageLoader mImageLoader;

	@Override
	public void onFragmentCreate() {
		setContentView(R.layout.fragment_hospital);
		// The cast throws ClassCastException if the host activity is not a MainActivity; the
		// reference is kept for the fans click, which switches MainActivity's fragment.
		mainActivity = (MainActivity) getActivity();
		this.setHeadViewVisible(false);
		mQueue = Volley.newRequestQueue(getActivity());
		// Images are memory-cached by URL in BitmapCache, so the same avatar URL is decoded once
		// while it stays in the cache.
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		userBean = MyApplication.getUserBean();
		// Integer.valueOf throws NumberFormatException if the role string is not a number, which
		// would abort creation before init runs.
		userType = Integer.valueOf(userBean.getRoleType());
		init();
	}

	/**
	 * The dot shows while the "isPush" flag is false; clicking the notice button sets it to true,
	 * so the dot hides on the next call.
	 */
	public void showRedPoint() {
		if (!dataCache.getBollean("isPush")) {
			newMesImageView.setVisibility(View.VISIBLE);
		} else {
			newMesImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Calls showRedPoint after starting the request, so the dot state is refreshed immediately
	 * rather than when the data arrives.
	 */
	public void loadData() {
		if (userType == 1) {
			loadMyHosipitalData();
		} else {
			loadSalesmanPersonalData();
		}
		showRedPoint();
	}

	private void init() {
		// Both helpers are created here, so showRedPoint and every setter fail with a null
		// reference if called before onFragmentCreate.
		dataCache = new DataCache(getActivity());
		picManager = new PictureManager(getActivity());
		if (userType == 2) {
			titleTextView.setText("个人中心");
			imagePhotos[0] = imgSalesHead;
		} else {
			titleTextView.setText("我的诊所");
			imagePhotos[0] = imgHead;
		}
		picManager.setFragment(this);
		picManager.setFlagCorner(true);

		// Only these doctor-only rows are hidden for a salesman; views not listed, such as the
		// income entry, stay as the layout defines them.
		if (userType == 2) {
			laySalesman.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.GONE);
			viewSet.setVisibility(View.GONE);
			tvTwocode.setVisibility(View.GONE);
			viewCode.setVisibility(View.GONE);
			viewFans.setVisibility(View.GONE);
			layPersonal.setVisibility(View.GONE);
			layFans.setVisibility(View.GONE);
			layMethod.setVisibility(View.GONE);
			tvSkinManage.setVisibility(View.GONE);
			tvInput.setVisibility(View.GONE);
		}

	}

	@Override
	public void onFragmentResume() {

	}

	// 获取业务员信息
	private void loadSalesmanPersonalData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The salesman's id is read from the same doctorId field, under the "userId" key.
		params.put("userId", userBean.getDoctorId());
		params.put("token", userBean.token);
		SalesmanPersonalLogic logic = new SalesmanPersonalLogic(getActivity());
		logic.execLogic(params);
	}

	/**
	 * Text fields go through MyApplication.IsNull; the avatar uses the same rule as the doctor
	 * view, so "/a.jpg" becomes URL.baseIp + "pipi/a.jpg".
	 */
	public void setSalesmanData(SalesmanPersonCenterBean bean) {
		MyApplication.IsNull(bean.getRealName(), tvSalesmanName);
		MyApplication.IsNull(bean.getCnt(), tvSalsesIntroduce);
		MyApplication.IsNull(bean.getCntAuth(), tvSalsesRegister);
		String imgUrl = "";
		if (!StringUtil.isEmpty(bean.getAvatar())) {
			String urlStr = bean.getAvatar();
			// An avatar that contains "://" is used as given. Any other value is a path and gets
			// the server prefix. An empty avatar leaves imgUrl as "".
			if (urlStr.contains("://")) {
				imgUrl = urlStr;
			} else {
				imgUrl = URL.baseIp + "pipi" + urlStr;
			}
		}
		Log.e("imagurl",imgUrl);
		picManager.setImgUrl(imgUrl);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imgSalesHead,
				R.drawable.img_fan_default, R.drawable.img_fan_default);
		mImageLoader.get(imgUrl, listener);
	}

	// 获取我的诊所信息
	private void loadMyHosipitalData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", userBean.getDoctorId());
		params.put("token", userBean.token);
		MyHosipitalLogic logic = new MyHosipitalLogic(getActivity());
		logic.execLogic(params);
	}

	/**
	 * A null bean is ignored and the previous display and cached bean stay in place.
	 */
	public void setHosipitalData(MyHosipitalBean bean) {
		if (bean != null) {

			myHosipitalBean = bean;
			// A name that is null, empty or the literal string "null" shows a placeholder label
			// instead; the job and real name below follow the same rule.
			if (bean.getHospitalName() == null
					|| "".equals(bean.getHospitalName())
					|| "null".equals(bean.getHospitalName())) {
				tvHospital.setText("医院名");
			} else {
				tvHospital.setText(bean.getHospitalName());
			}

			if (bean.getJobName() == null || "".equals(bean.getJobName())
					|| "null".equals(bean.getJobName())) {
				tvPosition.setText("职业");
			} else {
				tvPosition.setText(bean.getJobName());
			}
			if (bean.getRealName() == null || "".equals(bean.getRealName())
					|| "null".equals(bean.getRealName())) {
				tvName.setText("医生");
			} else {
				tvName.setText(bean.getRealName());
			}
			tvNewFans.setText("今日：" + bean.getFanDay());
			tvTotalFans.setText("累计：" + bean.getFanAmount());
			tvNewMethod.setText("今日：" + bean.getOrderDay());
			tvTotalMethod.setText("累计：" + bean.getOrderAmount());

			// The status is cached here and in the user bean; it later gates the QR code click.
			// Values other than "0" to "3" leave the badge text and colour unchanged.
			authStatus = bean.getAuthStatus();
			userBean.setAuthStatus(authStatus);
			if ("1".equals(authStatus)) {
				this.imgAuth.setText("认证中");
				imgAuth.setBackgroundColor(getResources().getColor(
						R.color.bg_authing));
			} else if ("0".equals(authStatus)) {
				this.imgAuth.setText("未认证");
				this.imgAuth.setBackgroundColor(getResources().getColor(
						R.color.bg_no_auth));
			} else if ("2".equals(authStatus)) {
				this.imgAuth.setText("已认证");
				this.imgAuth.setBackgroundColor(getResources().getColor(
						R.color.bg_already_auth));
			} else if ("3".equals(authStatus)) {
				this.imgAuth.setText("未通过");
				this.imgAuth.setBackgroundColor(getResources().getColor(
						R.color.bg_fail_auth));
			}
			// Built with the same rule as setSalesmanData, but loaded into the doctor head view.
			String imgUrl = "";

			if (!StringUtil.isEmpty(bean.getAvatar())) {
				String urlStr = bean.getAvatar();
				if (urlStr.contains("://")) {
					imgUrl = urlStr;
				} else {
					imgUrl = URL.baseIp + "pipi" + urlStr;
				}
			}
			picManager.setImgUrl(imgUrl);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imgHead,
					R.drawable.img_fan_default, R.drawable.img_fan_default);
			mImageLoader.get(imgUrl, listener);
			Log.e("imgUrl",imgUrl);

		}
	}

	@Override
	public void onFragmentDestory() {
		// Stops the queue's dispatchers so pending image and request work ends with the fragment.
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {
		if (v == tvTwocode) {
			// authStatus is null until setHosipitalData has run, so a click before data arrives
			// shows the not-verified tip. Avatar and name extras are added only when a bean has
			// been received.
			if ("2".equals(authStatus)) {
				Intent intent = new Intent(getActivity(),
						ShareCodeActivity.class);
				intent.putExtra("fans", true);
				if (myHosipitalBean !=null) {
					intent.putExtra("avatar", myHosipitalBean.getAvatar());
					intent.putExtra("hospitalname", myHosipitalBean.getHospitalName());
					intent.putExtra("doctorname", myHosipitalBean.getRealName());
					intent.putExtra("doctorjob", myHosipitalBean.getJobName());
				}
				startActivity(intent);
			} else {
				TipsTool.showDialogTips(getActivity(), "提示", "您还未通过认证，暂无法使用该功能！");
			}

		} else if (v == tvIncome) {
			toActivity(MyIncomeActivity.class);
		} else if (v == layPersonal) {
			toActivity(PersonalChangeActivity.class);
		} else if (v == laySalesman) {
			toActivity(SalesmanPersonalChangeActivity.class);
		} else if (v == tvInput) {
			toActivity(MessageListActivity.class);
		} else if (v == setImageButton) {
			Intent intent = new Intent(getActivity(), SetActivity.class);
			// Passes whatever the name view currently shows, which may be the placeholder if no
			// real name was received.
			intent.putExtra("name", tvName.getText());
			startActivity(intent);
		} else if (v == noticeImageButton) {
			// Marks notices as seen before leaving, so showRedPoint hides the dot when it next
			// runs.
			dataCache.putBoolean("isPush", true);
			toActivity(NoticeListActivity.class);
		} else if (v == tvSkinManage) {
			toActivity(SkinCareListActivity.class);
		} else if (v == layMethod) {
			toActivity(CareMethodAcitvity.class);
		} else if (v == layFans) {
			mainActivity.setFragment("粉丝", 1);
		}
	}

	// 返回更新头像
	public void updateHeadimg(ImageBean bean) {
		// An empty, null or "null" path returns without touching the stored avatar or the views.
		if (bean.getPicturePath() == null || "".equals(bean.getPicturePath())
				|| "null".equals(bean.getPicturePath())) {
			return;
		} else {
			SharedPreferUtil util = new SharedPreferUtil(getActivity());
			String imgUrl;
			if (bean.getPicturePath().contains("://")) {
				imgUrl = bean.getPicturePath();
			} else {
				imgUrl = URL.baseIp + "pipi" + bean.getPicturePath();
			}
			// The full URL, not the raw path, is persisted under the "avatar" key.
			util.writeData("avatar", imgUrl);
			Log.e("imagurl", imgUrl);
			picManager.setImgUrl(imgUrl);
			ImageView view = imgHead;
			// Picks the head view by role so the new picture replaces the one init assigned to
			// slot 0.
			if (userType == 2) {
				view = imgSalesHead;
			}
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,
					R.drawable.img_fan_default, R.drawable.img_fan_default);
			mImageLoader.get(imgUrl, listener);
		}
	}

	private void toActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * Memory cache handed to Volley's ImageLoader, bounded by total bitmap bytes rather than by
	 * entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 * 1024 * 1024 = 10485760 bytes; least recently used bitmaps are evicted once the
			// sum of their sizes passes this.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counts decoded pixel bytes; a 200 x 200 ARGB_8888 bitmap has 800 bytes per
					// row, so 160000 bytes, and about 65 such images fit in the cache.
					return value.getRowBytes() * value.getHeight();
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

}
