/*
 * Lets the user pick a feedback category and a title within it from a bottom wheel popup, then
 * submits them with free text and device details. onCreate requests the category list through
 * FeedbackTypeListLogic, and the public setFeedbackTypeData fills the parallel arrays types,
 * typesValue and childContent from such a list. tvType and tvTitle open the same popup and wheel,
 * and clickType records which list is showing so that Finish applies the wheel position to the
 * right selection. sumbitFeedback sends everything through SubmitFeedbackLogic.
 */
package com.galravex.ppys.hospital.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.set.bean.FeedBackBean;
import com.galravex.ppys.hospital.set.bean.FeedBackTitleBean;
import com.galravex.ppys.hospital.set.logic.FeedbackTypeListLogic;
import com.galravex.ppys.hospital.set.logic.SubmitFeedbackLogic;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.tools.addresschoice.adapter.ArrayWheelAdapter;
import com.galravex.ppys.tools.addresschoice.wheel.OnWheelChangedListener;
import com.galravex.ppys.tools.addresschoice.wheel.WheelView;
import com.galravex.ppys.update.version.UpdateManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements
		OnWheelChangedListener {

	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;
	@ViewInject(click = "onClick", id = R.id.tv_feedback_type)
	TextView tvType;
	@ViewInject(click = "onClick", id = R.id.tv_feedback_title)
	TextView tvTitle;
	@ViewInject(id = R.id.edt_add_explain)
	EditText edtExplain;
	@ViewInject(click = "onClick", id = R.id.tv_submit)
	TextView tvSubmit;

	private TextView tvCancel, tvFinish;
	private WheelView wheelView;
	PopupWindow popupWindow;
	WindowManager.LayoutParams params;
	private UserBean userBean;
	/**
	 * Index i of this list lines up with types[i] and typesValue[i], and the selected entry's
	 * second-title list feeds childContent.
	 */
	public List<FeedBackBean> pareConList;// 一级反馈容器
	List<FeedBackTitleBean> childConList, tempConList;// 反馈标题容器
	protected String[] types;// 一级反馈内容
	public String[] typesValue;// 一级反馈value
	public String[] childContent;// 二级反馈内容
	/**
	 * parentSelect and childSelect are the confirmed positions; the temp fields hold a wheel
	 * position until Finish is pressed.
	 */
	public int parentSelect = 0;// 一级反馈选择的位置和临时位置
	public int tempParSelect = 0;
	public int childSelect = 0;// 二级反馈选择的位置和临时位置
	public int tempChiSelect = 0;
	/**
	 * Both lists share one popup and wheel, so this flag alone decides which selection the Finish
	 * button and onChanged update.
	 */
	public int clickType = 1;// 反馈选择 哪个：1、反馈列表 2、标题列表
	public String selectType = "";// 提交时所选择的反馈类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		userBean = MyApplication.getUserBean();
		init();
	}

	/**
	 * 初始化 title的展示
	 */
	private void init() {
		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		setTitle(getString(R.string.feedback));
		loadFeedbackTypeData();
	}

	/**
	 * 获取反馈分类数据
	 */
	private void loadFeedbackTypeData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", "adviceFeedback");
		map.put("token", MyApplication.getUserBean().token);

		FeedbackTypeListLogic feedbackTypeListLogic = new FeedbackTypeListLogic(
				FeedbackActivity.this);
		feedbackTypeListLogic.execLogic(map);
	}
	
	/**
	 * 如果重新请求反馈分类那么重置所有
	 */
	public void resetValue(){
		if (pareConList != null) {
			pareConList = null;
		}
		if (types != null) {
			types = null;
		}
		if (typesValue != null) {
			typesValue = null;
		}
		if (childConList != null) {
			childConList = null;
		}
		if (childContent != null) {
			childContent = null;
		}
		parentSelect = 0;
		childSelect = 0;
	}

	/**
	 * 处理返回的反馈分类数据
	 * 
	 * @param feedBackBeans
	 */
	public void setFeedbackTypeData(List<FeedBackBean> feedBackBeans) {
		// A null or empty list is ignored, leaving the previous arrays, selections and labels
		// untouched.
		if (feedBackBeans != null && feedBackBeans.size() > 0) {
			resetValue();// 重置所有初始值
			pareConList = feedBackBeans;
			typesValue = new String[feedBackBeans.size()];// 初始化一级名称的长度
			types = new String[feedBackBeans.size()];// 初始化一级分类的长度
			// The title list starts from the first category, matching parentSelect, which
			// resetValue has just set to 0.
			childConList = feedBackBeans.get(0).getSecondTitle();
			childContent = new String[feedBackBeans.get(0).getSecondTitle()
					.size()];
			for (int i = 0; i < feedBackBeans.size(); i++) {
				typesValue[i] = feedBackBeans.get(i).getFeedbackValue();
				types[i] = feedBackBeans.get(i).getFeedbackType();
			}
			for (int i = 0; i < childConList.size(); i++) {
				childContent[i] = childConList.get(i).getFeedbackContent();
			}
			// The wheel and tvType display typesValue, while the value submitted as feedbackType
			// comes from types at the same index.
			selectType = types[parentSelect];// 得到初始选择的分类type
			if (typesValue != null && typesValue.length > 0) {
				tvType.setText(typesValue[0]);
			}
			if (childContent != null && childContent.length > 0) {
				tvTitle.setText(childContent[0]);
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == tvLeft) {// 返回
			finish();
		} else if (view == tvSubmit) {
			sumbitFeedback();
		} else if (view == tvType) {
			hideInput();
			clickType = 1;
			setTypeData(typesValue, types);
		} else if (view == tvTitle) {
			hideInput();
			clickType = 2;
			setTitleData(childContent);
		} else if (view == tvCancel) {
			dismissPopup();
		} else if (view == tvFinish) {
			// Both temps take the wheel's current position here, replacing whatever onChanged
			// recorded. Only the one matching clickType is applied, and only when it differs from
			// the confirmed position.
			tempParSelect = tempChiSelect = wheelView.getCurrentItem();// 以滚轮当前显示的项为准
			if (clickType == 1 && tempParSelect != parentSelect) {
				setParentSelValue();
			} else if (clickType == 2 && tempChiSelect != childSelect) {
				setChildSelValue();
			}
			dismissPopup();
		}
	}

	public void setChildSelValue() {
		childSelect = tempChiSelect;
		tvTitle.setText(childContent[childSelect]);
	}

	public void setParentSelValue() {
		parentSelect = tempParSelect;
		// A new category rebuilds the title list from its entry and resets the title to the first
		// item, or to empty text when it has none. This keeps the title from pointing into the
		// previous category's list.
		childConList = pareConList.get(parentSelect).getSecondTitle();
		tvType.setText(typesValue[parentSelect]);
		selectType = types[parentSelect];
		childContent = new String[childConList.size()];
		for (int i = 0; i < childConList.size(); i++) {
			childContent[i] = childConList.get(i).getFeedbackContent();
		}
		childSelect = 0;// 父类选定之后，子类默认选择第0项
		if (childContent.length > 0) {
			tvTitle.setText(childContent[0]);
		} else {
			tvTitle.setText("");
		}
	}

	private void hideInput() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Nulls popupWindow so the next addPopwindow builds a fresh popup, and restores full opacity.
	 * params is set whenever a popup was shown, because addPopwindow assigns it at that point.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * @param parent
	 *            弹窗显示位置所依附的view
	 */
	@SuppressLint("InflateParams")
	private void addPopwindow(View parent) {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.pp_city_item, null, false);
		// A popup is built only when none is showing. Otherwise the newly inflated view is
		// discarded, and wheelView keeps referring to the shown popup's wheel.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow
					.setAnimationStyle(R.style.Jn_yxzb_integral_AnimationFade);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			params = getWindow().getAttributes();
			// Dims the activity to 30% opacity behind the popup; dismissPopup sets it back to 1.
			params.alpha = 0.3f;
			getWindow().setAttributes(params);

			// The wheel and buttons are looked up in each new popup. This activity then receives
			// their clicks in onClick and wheel moves in onChanged.
			wheelView = (WheelView) popupView.findViewById(R.id.id_province);
			tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
			tvFinish = (TextView) popupView.findViewById(R.id.tv_finish);

			wheelView.addChangingListener(this);
			tvCancel.setOnClickListener(this);
			tvFinish.setOnClickListener(this);
		}
	}

	/**
	 * @param type
	 *            设置一级类型选择列表
	 */
	private void setTypeData(String[] typeValue, String[] type) {
		if (typeValue != null && typeValue.length > 0) {
			addPopwindow(tvType);
			wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
					typeValue));
			wheelView.setVisibleItems(7);
			// 选择item
			wheelView.setCurrentItem(parentSelect);
		} else {
			TipsTool.showToastTips(this, "暂无可选数据");
		}

	}

	/**
	 * @param title
	 *            设置二级问题条目列表
	 */
	private void setTitleData(String[] title) {
		// Without titles the popup is not opened and the title label is cleared, so an empty
		// feedbackContent is what gets submitted.
		if (title != null && title.length > 0) {
			addPopwindow(tvTitle);
			wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
					title));
			// 选择item
			wheelView.setCurrentItem(childSelect);
			wheelView.setVisibleItems(7);
		} else {
			TipsTool.showToastTips(this, "暂无可选内容");
			tvTitle.setText("");
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Records the new position only while it differs from the confirmed selection of the list
		// being shown.
		if (wheel == wheelView) {
			int current = wheelView.getCurrentItem();
			if (clickType == 1) {
				if (current != parentSelect) {
					tempParSelect = newValue;
				}
			} else if (clickType == 2) {
				if (current != childSelect) {
					tempChiSelect = newValue;
				}
			}
		}
	}

	private void sumbitFeedback() {
		HashMap<String, String> map = new HashMap<String, String>();
		// userId comes from the user bean read once in onCreate, and userName comes from the
		// launching intent's "name" extra.
		map.put("userId", userBean.getDoctorId());
		map.put("userName", getIntent().getStringExtra("name"));
		map.put("feedbackType", selectType);
		map.put("feedbackContent", tvTitle.getText().toString());
		map.put("infoOs", "Android " + Build.VERSION.RELEASE);
		// Only wifi and NETTYPE_CMWAP get their own labels. NETTYPE_CMNET, a mobile network
		// without extra info, and no network (0) all report the generic label.
		if (NETTYPE_WIFI == getNetworkType()) {
			map.put("infoNetwork", "wifi");
		} else if (NETTYPE_CMWAP == getNetworkType()) {
			map.put("infoNetwork", "wap网络");
		} else {
			map.put("infoNetwork", "net网络");
		}
		map.put("infoHardware", getCpuName());
		map.put("infoVersion", UpdateManager.curVersionName + "");
		map.put("infoMemory",
				getRamMemory(getApplicationContext()) + "m");
		map.put("infoModel", Build.MODEL);
		map.put("feedbackOthers", edtExplain.getText().toString());
		map.put("token", MyApplication.getUserBean().token);
		Log.e("info", "硬件配置" + getCpuName() + "软件版本"
				+ UpdateManager.curVersionName + "手机内存"
				+ getRamMemory(getApplicationContext()) + "手机型号"
				+ Build.MODEL);
		SubmitFeedbackLogic submitFeedbackLogic = new SubmitFeedbackLogic(
				FeedbackActivity.this);
		submitFeedbackLogic.execLogic(map);
	}

	// 获取CPU型号
	private static String getCpuName() {
		// Returns the text after the first colon and whitespace on the first line of
		// /proc/cpuinfo; for example, "processor\t: 0" yields "0". Read errors print the stack
		// trace and return null.
		String path = "/proc/cpuinfo";
		String[] parts;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader);
			String firstLine = reader.readLine();
			reader.close();
			parts = firstLine.split(":\\s+", 2);
			return parts[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取RAM运存
	private long getRamMemory(Context context) {
		// Stays 0 when the file cannot be read, which makes the returned size 0.
		long initial_memory = 0;
		String path = "/proc/meminfo"; // 系统内存信息文件
		String firstLine; // 读取文件的第一行
		String[] parts;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			firstLine = reader.readLine();
			parts = firstLine.split("\\s+");
			for (String num : parts) {
				Log.i(firstLine, num + "\t");
			}
			// The first meminfo line gives the total in kB. For example, "MemTotal: 2048000 kB"
			// splits into MemTotal:, 2048000 and kB; 2048000 × 1024 = 2097152000 bytes, and
			// dividing by 1048576 below gives 2000.
			initial_memory = Integer.parseInt(parts[1]) * 1024L; // 获得系统总K
			reader.close();
		} catch (IOException e) {

		}

		System.out.println("总运存--->>>" + initial_memory / (1024 * 1024));
		// 返回大小为M的storage
		return initial_memory / (1024 * 1024) ; // Byte转换为MB
	}

	/**
	 * Return codes of getNetworkType; 0 means there is no active network or the type is neither
	 * mobile nor wifi.
	 */
	public static final int NETTYPE_WIFI = 0x01;// 当前手机网络环境
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	@SuppressLint({ "DefaultLocale", "NewApi" })
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		int netType = 0;
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {

			// For mobile networks the extra info decides the code: "cmnet" in any letter case
			// gives NETTYPE_CMNET, any other non-empty value gives NETTYPE_CMWAP, and null or
			// empty leaves 0.
			String extraInfo = networkInfo.getExtraInfo();
			if(extraInfo != null && !extraInfo.isEmpty()){
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
}
