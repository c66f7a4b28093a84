/*
 * Runs the screen for adding or changing a bank card. The mode comes from the intent's "type"
 * extra; an optional "bean" extra fills in the form. Tapping the bank row requests the bank list,
 * and setBankDateList then opens a bottom popup with a wheel. The wheel, Cancel and Finish keep
 * currentBankId/currentBankName in step with the bank field. The SMS button validates the phone
 * number, starts a 60-second countdown on a background thread and sends the code request. Submit
 * runs checkInfo, then sends every field with the mode (1 = change, 2 = add) to
 * ChangeBankCardLogic.
 */
package com.galravex.ppys.hospital.income.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.income.bean.BankCardBean;
import com.galravex.ppys.hospital.income.logic.BankListLogic;
import com.galravex.ppys.hospital.income.logic.ChangeBankCardLogic;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.tools.addresschoice.adapter.ArrayWheelAdapter;
import com.galravex.ppys.tools.addresschoice.wheel.OnWheelChangedListener;
import com.galravex.ppys.tools.addresschoice.wheel.WheelView;
import com.galravex.ppys.common.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: ChangeBandCardActivity.java
 * @Package com.galravex.ppys.hospital.income.activity
 * @Description: 添加银行卡，更换银行卡
 */
public class ChangeBandCardActivity extends BaseActivity implements
		OnWheelChangedListener {
	@ViewInject(id = R.id.iv_public_title_left, click = "onClick")
	ImageView imgLeft;
	@ViewInject(id = R.id.tv_pp_title_left, click = "onClick")
	TextView tvLeft;
	@ViewInject(id = R.id.tv_sumbit_card_information, click = "onClick")
	TextView tvSubmit;
	@ViewInject(id = R.id.edit_bank_card_user)
	EditText editName;
	@ViewInject(id = R.id.edit_bank_card_number)
	EditText editCardNum;
	@ViewInject(id = R.id.edit_mobile_number)
	EditText editMobile;
	@ViewInject(id = R.id.lay_choice_bank, click = "onClick")
	LinearLayout layBank;
	@ViewInject(id = R.id.edit_bank_name)
	TextView editBank;
	@ViewInject(id = R.id.edit_auth_code)
	EditText editAuthCode;
	@ViewInject(id = R.id.tv_get_auth_code, click = "onClick")
	TextView tvAuthCode;

	/**
	 * Replaced each time addPopwindow builds a new popup, so onChanged only reacts to the wheel in
	 * the latest popup.
	 */
	private WheelView wheelView;

	private UserBean userBean;
	private List<BankCardBean> bankList = new ArrayList<BankCardBean>();
	private BankCardBean cardInfo;
	private int operateType = 0; // 1表示更换银行卡；2表示添加银行卡
	private Intent intent;
	/**
	 * Bank names in the same order as bankList, so one wheel index addresses both.
	 */
	protected String banks[];
	/**
	 * The "before" pair is a snapshot taken when the popup opens, so Cancel can undo wheel
	 * scrolling.
	 */
	private String currentBankName, beforeBankName;
	private String currentBankId, beforeBankId;

	private TextView tvCancel, tvFinish;
	PopupWindow popupWindow;
	WindowManager.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bank_card);
		userBean = MyApplication.getUserBean();
		init();
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * @Title: loadChangeBank
	 * @Description: 更换银行卡网络请求
	 */
	private void loadChangeBank(int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		// type 1 sends the existing card's keyId, so change mode needs cardInfo from the intent's
		// "bean" extra; type 2 leaves keyId out.
		ChangeBankCardLogic logic = new ChangeBankCardLogic(
				ChangeBandCardActivity.this, type);
		if (type == 1) {
			params.put("keyId", cardInfo.getKeyId());
		}
		params.put("userId", MyApplication.getUserBean().doctorId);
		// If currentBankId is an empty string, the bank id of the card passed in is sent instead
		// of the picked one.
		if ("".equals(currentBankId)) {
			params.put("bankId", cardInfo.getBankId());
		} else {
			params.put("bankId", currentBankId);
		}
		params.put("accountId", getTrim(editCardNum));
		params.put("mobile", getTrim(editMobile));
		params.put("accountName", getTrim(editName));
		params.put("autuCode", getTrim(editAuthCode));
		params.put("token", MyApplication.getUserBean().token);
		logic.execLogic(params);
	}

	/**
	 * Copies the list first, because setBankData and onChanged index into bankList with wheel
	 * positions that match banks.
	 */
	public void setBankDateList(List<BankCardBean> data) {
		bankList.clear();
		bankList.addAll(data);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			list.add(data.get(i).getBankName());
		}
		banks = new String[list.size()];
		list.toArray(banks);
		setBankData(banks);
	}

	private void setBankData(String[] banks) {
		// Snapshot taken before the popup opens; the Cancel branch of onClick copies these back.
		beforeBankId = currentBankId;
		beforeBankName = currentBankName;
		// Must come before the adapter calls: it assigns wheelView when it builds a new popup.
		addPopwindow(editBank);

		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, banks));
		// 设置可见条目数量
		wheelView.setVisibleItems(7);
		// With no bank chosen yet, the first entry is chosen, so bankList must hold at least one
		// bank at this point. Otherwise the name is searched in banks and the matching index also
		// refreshes currentBankId.
		if (currentBankName == null || "".endsWith(currentBankName)) {
			wheelView.setCurrentItem(0);
			currentBankId = bankList.get(0).getBankId();
			currentBankName = bankList.get(0).getBankName();
		} else {
			for (int i = 0; i < banks.length; i++) {
				if (currentBankName.equals(banks[i])) {
					wheelView.setCurrentItem(i);
					currentBankId = bankList.get(i).getBankId();
				}
			}
		}
	}

	private void init() {

		intent = getIntent();
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		editMobile.setText(userBean.getMobile());
		// The "type" extra is used as the title and sets operateType: "更换" gives 1, "添加" gives 2,
		// anything else leaves 0.
		if (intent != null) {
			setTitle(intent.getStringExtra("type"));
			if ("更换".equals(intent.getStringExtra("type"))) {
				operateType = 1;
			} else if ("添加".equals(intent.getStringExtra("type"))) {
				operateType = 2;
			}

			// When a card is passed in, the form and the current bank pair start from it, so the
			// wheel opens on that bank.
			if (intent.getSerializableExtra("bean") != null) {
				cardInfo = (BankCardBean) intent.getSerializableExtra("bean");
				editName.setText(cardInfo.getAccountName());
				editCardNum.setText(cardInfo.getAccountId());
				editBank.setText(cardInfo.getBankName());
				currentBankName = cardInfo.getBankName();
				currentBankId = cardInfo.getBankId();
			}
		}
	}

	private boolean checkInfo() {
		boolean flag = false;
		String txt = getTrim(editName);
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5]+$");
		Matcher m = p.matcher(txt);

		if ("".equals(getTrim(editName))) {
			showToast("请输入您的姓名");
		} else if (!m.matches()) {
			showToast("请输入中文名字");
		} else if ("".equals(getTrim(editCardNum))) {
			showToast("请输入您的银行卡号");
		} else if ("".equals(getTrim(editBank))) {
			showToast("请选择您的开卡银行");
		} else if ("".equals(getTrim(editAuthCode))) {
			showToast("请输入您手机收到的验证码");
		} else {
			flag = true;
		}
		return flag;
	}

	private void showToast(String str) {
		TipsTool.showToastTips(this, str);
	}

	private String getTrim(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * Clears popupWindow, so the next addPopwindow builds a fresh window and wheel, and puts the
	 * window alpha back to 1.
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
	 * @Title: addPopwindow
	 * @Description: 添加popwindow
	 * @param view
	 */
	@SuppressLint("InflateParams")
	private void addPopwindow(View view) {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.pp_city_item, null, false);
		// Builds and shows a new popup only if none is showing; a view inflated while one is open
		// is just dropped.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);// 设置pop出现方式
			// 设置动画
			popupWindow
					.setAnimationStyle(R.style.Jn_yxzb_integral_AnimationFade);

			// 设置显示位置
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			// 背景变暗
			params = getWindow().getAttributes();
			// Dims the activity window while the popup is up; dismissPopup sets alpha back to 1.
			params.alpha = 0.3f;
			getWindow().setAttributes(params);

			wheelView = (WheelView) popupView.findViewById(R.id.id_province);
			tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
			tvFinish = (TextView) popupView.findViewById(R.id.tv_finish);

			wheelView.addChangingListener(this);

			tvCancel.setOnClickListener(this);
			tvFinish.setOnClickListener(this);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Tracks the wheel live, so the picked bank is already stored before Finish or Cancel is
		// pressed.
		if (wheel == wheelView) {
			int current = wheelView.getCurrentItem();
			currentBankName = banks[current];
			currentBankId = bankList.get(current).getBankId();
		}

	}

	/**
	 * @Title: loadBankList
	 * @Description: 加载银行卡列表
	 * @param type
	 */
	private void loadBankList(int type) {

		HashMap<String, String> params = new HashMap<String, String>();
		BankListLogic logic = new BankListLogic(ChangeBandCardActivity.this,
				type);
		params.put("token", MyApplication.getUserBean().token);

		// Only type 2 needs a phone number and sends it; with an empty field it shows a toast and
		// makes no request. onClick always passes 1.
		if (2 == type) {
			if ("".equals(getTrim(editMobile))) {
				showToast("请输入你要接收验证码的手机号码");
			} else {
				params.put("mobile", getTrim(editMobile));
				logic.execLogic(params);
			}
		} else {
			logic.execLogic(params);
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendSmsCode() {
		String mobile = editMobile.getEditableText().toString();
		if (mobile.trim().length() == 0) {
			TipsTool.showToastTips(this, "手机号填写为空");
		} else if (!StringUtil.isMobileNO(mobile)) {
			TipsTool.showToastTips(this, "手机号填写错误");
		} else {
			// The countdown starts before the request. The failure paths below set isExitCountdown
			// to end it early and re-enable the button.
			countDown(60);
			BaseNetLogic logic = new BaseNetLogic(this, URL.baseIp + "pipi/app/sendAuthSms",
					UserBean.class) {
				@Override
				public void onLogicSuccess(Object obj) {
					if (obj != null && obj instanceof UserBean) {
						UserBean bean = (UserBean) obj;
						// Status "1" is success and the countdown keeps running; "8" or "9" shows
						// a token message and calls relogin. Any other status shows the server
						// message and stops the countdown.
						if ("1".equals(bean.status)) {// 发送验证码成功
						} else {
							if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
								TipsTool.showToastTips(ChangeBandCardActivity.this, "token失效，请重新登录");
								MyApplication.relogin(ChangeBandCardActivity.this);
							} else {
								isExitCountdown = true;
								TipsTool.showToastTips(
										ChangeBandCardActivity.this,
										bean.getMessage());
							}
						}
					} else {
						isExitCountdown = true;
						TipsTool.showToastTips(ChangeBandCardActivity.this,
								"发送验证码失败");
					}
				}

				@Override
				public void onLogicStart() {
					isExitCountdown = false;
				}

				@Override
				public void onLogicFailure(String message) {
					isExitCountdown = true;
					TipsTool.showToastTips(ChangeBandCardActivity.this,
							"发送验证码失败");
				}
			};
			AjaxParams params = new AjaxParams();
			params.put("mobile", mobile);
			// The request's type value follows operateType: "changeCard" for 1, "bindCard" for 2,
			// and no type at all for 0.
			if (operateType == 1) {
				params.put("type", "changeCard");
			} else if (operateType == 2) {
				params.put("type", "bindCard");
			}
			logic.execLogic(params);
		}
	}

	/**
	 * Written by the network callbacks and read by the countdown thread between ticks. The loop
	 * sees it after its current sleep.
	 */
	private boolean isExitCountdown = false;

	private void countDown(final int second) {
		// The button's background, text, width and padding are saved first so they can be restored
		// when the countdown ends.
		tvAuthCode.setClickable(false);
		final Drawable drawable = tvAuthCode.getBackground();
		final String tip = tvAuthCode.getText().toString();
		final int width = tvAuthCode.getWidth();
		final int padding = tvAuthCode.getPaddingTop();
		new Thread() {
			@Override
			public void run() {
				int count = second;
				// With second = 60 the label shows 60, 59 … 0 (61 updates, one per second). After
				// 0, count becomes -1 and the loop ends. All view changes are posted to the UI
				// thread.
				while (true) {
					final int secondsLeft = count;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvAuthCode.setText(secondsLeft + " 秒后重发");
							tvAuthCode.setWidth(width);
							tvAuthCode.setPadding(padding, padding, padding,
									padding);
						}
					});
					count--;
					if (count < 0 || isExitCountdown)
						break;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Restores the saved look and makes the button clickable again, whether the count
				// ran out or was stopped early.
				runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						tvAuthCode.setClickable(true);
						tvAuthCode.setBackgroundDrawable(drawable);
						tvAuthCode.setTextColor(Color.WHITE);
						tvAuthCode.setText(tip);
						tvAuthCode.setWidth(width);
						tvAuthCode.setPadding(padding, padding, padding,
								padding);
					}
				});
			}
		}.start();
	}

	/**
	 * Only operateType 1 reports RESULT_OK to the caller; every case closes the screen.
	 */
	public void toActivity(int operateType) {
		if (operateType == 1) {
			ChangeBandCardActivity.this.setResult(RESULT_OK);
		}

		ChangeBandCardActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == tvAuthCode) {
			sendSmsCode();
		} else if (v == layBank) {
			hideInput();
			loadBankList(1);
		} else if (v == tvSubmit) {

			if (checkInfo()) {
				// The mode is read again from the intent here; a type other than the two known
				// values submits nothing.
				if ("更换".equals(intent.getStringExtra("type"))) {
					loadChangeBank(1);
				} else if ("添加".equals(intent.getStringExtra("type"))) {
					loadChangeBank(2);
				}
			}

		} else if (v == tvCancel) {
			// Cancel puts back the bank pair saved in setBankData, undoing any wheel movement.
			currentBankId = beforeBankId;
			currentBankName = beforeBankName;
			dismissPopup();
		} else if (v == tvFinish) {
			// Finish shows the picked bank in the field that checkInfo requires to be non-empty.
			editBank.setText(currentBankName);
			dismissPopup();
		}

	}
}
