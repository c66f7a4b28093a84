/*
 * One screen serves both sign-up and password reset. The MODE extra chosen by the caller picks the
 * title, whether the name row is shown, the endpoint and the password parameter name. The code
 * button validates the mobile number, starts a 60-second countdown on the button and requests an
 * SMS code; the request callbacks stop the countdown early through isExitCountdown. The submit
 * button validates every field in order and hands the request to RegisterLogic, keeping the mobile
 * number, hashed password and name in public fields.
 */
package com.galravex.ppys.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.cyption.MD5;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.R;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.login.logic.RegisterLogic;
import com.galravex.ppys.common.URL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ResourceAsColor")
public class RegisterActivity extends BaseActivity {

	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;

	@ViewInject(id = R.id.et_register_account)
	private EditText etAccount;
	@ViewInject(id = R.id.et_register_name)
	private EditText nameEditText;
	@ViewInject(id = R.id.register_name_view)
	private View nameView;
	@ViewInject(id = R.id.register_name_layout)
	private LinearLayout nameLinearLayout;

	@ViewInject(id = R.id.et_register_code)
	private EditText etCode;
	@ViewInject(id = R.id.et_register_pwd)
	private EditText etPwd;
	@ViewInject(id = R.id.et_register_pwd_too)
	private EditText etPwd2;

	@ViewInject(click = "onClick", id = R.id.btn_register)
	private Button btRegister;
	@ViewInject(click = "onClick", id = R.id.btn_code_tel)
	private Button btCode;

	public static final int MODE_REGISTER = 1;
	public static final int MODE_RESET = 2;
	/**
	 * Taken from the MODE extra in onCreate, defaulting to MODE_REGISTER when the extra is absent.
	 */
	public int mode = MODE_REGISTER;

	public String userPwd = "";
	public String userMobile = "";
	public String userName = "";

	/**
	 * Shared between the countdown thread and the SMS callbacks. It is set true to end the
	 * countdown early and reset when a request starts.
	 */
	private boolean isExitCountdown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		mode = getIntent().getIntExtra("MODE", MODE_REGISTER);
		if (mode == MODE_REGISTER) {
			setTitle("快速注册");
		} else if (mode == MODE_RESET) {
			setTitle("重置密码");
			// Reset needs no name, so its row and divider are hidden; register() also skips the
			// name check in this mode.
			nameLinearLayout.setVisibility(View.GONE);
			nameView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btCode) {
			sendSmsCode();
		} else if (v == btRegister) {
			register();
		} else if (v == tvLeft) {
			finish();
		}
	}

	private void register() {
		String name = nameEditText.getEditableText().toString();
		if (mode == MODE_REGISTER) {
			if (name.trim().length() == 0) {
				TipsTool.showToastTips(this, "姓名号填写为空");
				return;
			} else {
				Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
				Matcher matcher = pattern.matcher(name);
				if (!matcher.matches()) {
					TipsTool.showToastTips(this, "请输入中文格式的姓名！");
					return;
				}
			}
		}

		// The remaining checks nest so that only the first failing field produces a toast: empty
		// mobile, mobile format, code, password, empty confirmation, then mismatch.
		String mobile = etAccount.getEditableText().toString();
		if (mobile.trim().length() == 0) {
			TipsTool.showToastTips(this, "手机号填写为空");
		} else if (!StringUtil.isMobileNO(mobile)) {
			TipsTool.showToastTips(this, "手机号填写错误");
		} else {
			String code = etCode.getEditableText().toString();
			if (code.trim().length() == 0) {
				TipsTool.showToastTips(this, "验证码填写为空");
			} else {
				String pwd = etPwd.getEditableText().toString();
				if (pwd.trim().length() == 0) {
					TipsTool.showToastTips(this, "密码填写为空");
				} else {
					String pwd2 = etPwd2.getEditableText().toString();
					if (pwd2.trim().length() == 0) {
						TipsTool.showToastTips(this, "确认密码填写为空");
					} else if (!pwd.equals(pwd2)) {
						TipsTool.showToastTips(this, "密码和确认密码不一致");
					} else {
						/**
						 * name （姓名） mobile（手机号） authCode(验证码) passwd（md5加密后的密码）
						 */
						RegisterLogic logic = new RegisterLogic(this);

						/**
						 * newPasswd （重置后的密码） mobile (手机号) authCode(验证码)
						 */
						AjaxParams params = new AjaxParams();
						// Register and reset post to different endpoints and name the hashed
						// password differently, passwd versus newPasswd; only registration sends
						// the name.
						if (mode == MODE_REGISTER) {
							logic.setUrl(URL.baseIp + "service/app/register");
							params.put("name", name);
							userName = name;
						} else if (mode == MODE_RESET) {
							logic.setUrl(URL.baseIp + "service/app/resetPassword");
						}
						params.put("mobile", mobile);
						params.put("authCode", code);
						// The values kept here match what was sent: the mobile number as typed and
						// the MD5 of the password.
						this.userMobile = etAccount.getEditableText().toString();
						this.userPwd = MD5.encode(pwd);
						if (mode == MODE_REGISTER) {
							params.put("passwd", userPwd);
						} else if (mode == MODE_RESET) {
							params.put("newPasswd", userPwd);
						}
						logic.execLogic(params);

					}
				}
			}
		}
	}

	private void sendSmsCode() {
		String mobile = etAccount.getEditableText().toString();
		if (mobile.trim().length() == 0) {
			TipsTool.showToastTips(this, "手机号填写为空");
		} else if (!StringUtil.isMobileNO(mobile)) {
			TipsTool.showToastTips(this, "手机号填写错误");
		} else {
			// The countdown starts before the request, so the button is disabled at once; the
			// callbacks below cut it short on failure.
			countDown(60);
			BaseNetLogic logic = new BaseNetLogic(this,
					URL.baseIp + "service/app/sendAuthSms",
					UserBean.class) {

				@Override
				public void onLogicSuccess(Object object) {
					if (object != null && object instanceof UserBean) {
						UserBean bean = (UserBean) object;
						// A response whose status is not "1" stops the countdown and shows the
						// server's message; a "1" lets it run the full 60 seconds.
						if (!"1".equals(bean.status)) {
							isExitCountdown = true;
							TipsTool.showToastTips(RegisterActivity.this,
									bean.message);
						}
					} else {
						isExitCountdown = true;
						TipsTool.showToastTips(RegisterActivity.this, "验证码获取失败");
					}
				}

				@Override
				public void onLogicStart() {
					// Clears the flag when a request starts. A true value left by an earlier
					// failure would otherwise stop the new countdown at its next check.
					isExitCountdown = false;
				}

				@Override
				public void onLogicFailure(String messag) {
					isExitCountdown = true;
					TipsTool.showToastTips(RegisterActivity.this, "验证码获取失败");
				}
			};

			AjaxParams params = new AjaxParams();
			params.put("mobile", mobile);
			// Any mode other than MODE_REGISTER requests the resetPw code type.
			if (mode == MODE_REGISTER) {
				params.put("type", "register");
			} else {
				params.put("type", "resetPw");
			}
			logic.execLogic(params);
		}

	}

	private void countDown(final int second) {
		btCode.setClickable(false);
		// The button's background, label, width and padding are captured before the thread starts
		// so they can be put back when the countdown ends.
		final Drawable drawable = btCode.getBackground();
		final String tip = btCode.getText().toString();
		final int width = btCode.getWidth();
		final int padding = btCode.getPaddingTop();
		new Thread() {
			@Override
			public void run() {
				int count = second;
				while (true) {
					final int secondsLeft = count;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							btCode.setText(secondsLeft + " 秒后重发");
							// Width and padding are reapplied on every tick so the changing label
							// does not resize the button.
							btCode.setWidth(width);
							btCode.setPadding(padding, padding, padding,
									padding);
						}
					});
					// The check comes after each display. With second = 60, the labels run from 60
					// down to 0, which is 61 updates over about 60 seconds. An early stop takes
					// effect after the current label, within one second.
					if (--count < 0 || isExitCountdown) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop keeps counting.
						e.printStackTrace();
					}
				}
				// Restores the captured look and re-enables the button on the main thread; the
				// text colour is set to white rather than restored from a captured value.
				runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						btCode.setClickable(true);
						btCode.setBackgroundDrawable(drawable);
						btCode.setTextColor(Color.WHITE);
						btCode.setText(tip);
						btCode.setWidth(width);
						btCode.setPadding(padding, padding, padding, padding);

					}
				});
			}
		}.start();
	}
}
