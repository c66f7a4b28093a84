/*
 * Collects a mobile number and password, validates them, runs a version check through
 * UpdateManager and, when the handler receives an accepted result, sends the login request with
 * the password MD5-encoded. gotoMain receives the resulting UserBean. It saves the account and
 * avatar, then opens MainActivity at once for role type "2", or first logs into the EaseMob chat
 * service and opens MainActivity only if that succeeds. The last used account is kept in the
 * private "userinfo" preferences and prefilled on the next launch, with the static account field
 * as the fallback.
 */
package com.galravex.ppys.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.cyption.MD5;
import com.galravex.frame.tools.system.SharedPreferUtil;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.login.logic.LoginLogic;
import com.galravex.ppys.update.version.UpdateManager;
import com.galravex.ppys.common.URL;

@SuppressLint("WorldReadableFiles")
public class LoginActivity extends BaseActivity {
	@ViewInject(id = R.id.et_login_account)
	private EditText etAccount;
	@ViewInject(id = R.id.et_login_pwd)
	private EditText etPwd;

	@ViewInject(click = "onClick", id = R.id.tv_forget_pwd)
	private TextView tvReset;
	@ViewInject(click = "onClick", id = R.id.tv_register)
	private TextView tvRegister;

	@ViewInject(click = "onClick", id = R.id.btn_login)
	private Button btnLogin;

	/**
	 * Static, so its value outlives this activity instance; login() overwrites it with the typed
	 * account, and initViews falls back to it when no account is saved.
	 */
	public static String account = "";
	public String password = "";

	/**
	 * When true, updateVersion validates the static account and the password field instead of what
	 * was typed.
	 */
	private boolean IsDebug = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		setHeadViewVisible(false);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		SharedPreferences mySharedPreferences = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		String userAccount = mySharedPreferences.getString("account", "");
		// A saved account wins over the static one; getString returns "" for a missing key, so a
		// missing entry and an empty one both fall back.
		if (userAccount != null && !"".equals(userAccount)) {
			etAccount.setText(userAccount);
		} else {
			etAccount.setText(account);
		}
		etPwd.setText(password);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnLogin) {
			updateVersion();
		} else if (v == tvRegister) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("MODE", RegisterActivity.MODE_REGISTER);
			startActivity(intent);
		} else if (v == tvReset) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("MODE", RegisterActivity.MODE_RESET);
			startActivity(intent);
		}
	}

	/**
	 * Login is a two-step chain: this method validates input and starts the version check, and the
	 * handler below calls login() once the check reports back. Nothing is sent if check fails.
	 */
	private void updateVersion() {
		String account = etAccount.getEditableText().toString();
		String password = etPwd.getEditableText().toString();
		if (IsDebug) {
			account = LoginActivity.account;
			password = this.password;
		}
		boolean isValid = check(account, password);
		if (isValid) {
			mLoadView.startLoad();
			// The loading view started above stays visible until gotoMain or a chat-login error
			// stops it.
			UpdateManager.checkNewsVersion(this,
					UpdateManager.DataFormat.json, false, null, handler);
		}
	}

	private void login() {
		// Reads the fields again rather than reusing the values checked in updateVersion, and
		// stores the account in the static field.
		account = etAccount.getEditableText().toString();
		String password = etPwd.getEditableText().toString();
		LoginLogic logic = new LoginLogic(this);
		AjaxParams params = new AjaxParams();
		params.put("mobile", account);
		// The password is sent as its MD5 encoding under the key passwd; the mobile number is sent
		// as typed.
		params.put("passwd", MD5.encode(password));
		logic.execLogic(params);
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast: empty account,
	 * empty password (both after trimming), then the mobile-number format from
	 * StringUtil.isMobileNO. Returns true only when all pass.
	 */
	private boolean check(String account, String password) {
		boolean valid = false;
		if (account.trim().length() == 0) {
			TipsTool.showToastTips(this, "账号填写为空");
		} else if (password.trim().length() == 0) {
			TipsTool.showToastTips(this, "密码填写为空");
		} else if (!StringUtil.isMobileNO(account)) {
			TipsTool.showToastTips(this, "账号（手机号）格式填写错误");
		} else {
			valid = true;
		}
		return valid;
	}

	private void stopLoad() {
		if (mLoadView != null) {
			mLoadView.stopLoad();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// these update-check results continue with the login
			if (msg.what == 1 || msg.what == 5) {
				login();
			} else if (msg.what == 3) {
				login();
			}
		}
	};

	public void gotoMain(UserBean bean) {
		// The account is stored first, so the next launch prefills it even if the chat login later
		// fails.
		saveUserData();
		SharedPreferUtil share = new SharedPreferUtil(this);
		if (!StringUtil.isEmpty(bean.avatar)) {
			// An avatar containing a scheme is kept as is, and a relative path gets the server
			// prefix. For example, "/img/a.png" becomes URL.baseIp + "service/img/a.png".
			if (bean.avatar.contains("://")) {
				share.writeData("avatar", bean.avatar);
			} else {
				share.writeData("avatar",
						URL.baseIp + "service" + bean.avatar);
			}
		}
		// Role type "2" skips the chat login entirely; every other role must log into the chat
		// service before reaching MainActivity.
		if (bean.getRoleType().equals("2")) {
			mLoadView.stopLoad();
			MyApplication.setUserBean(bean);
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.putExtra("USER_BEAN", bean);
			startActivity(intent);
			finish();
		} else {
			// The + "" turns the id and chat password into strings; a null value becomes the text
			// "null".
			EMChatManager.getInstance().login(bean.doctorId + "",
					bean.chatPw + "", new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							// Groups and conversations are loaded before MainActivity is started.
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// View calls are posted with runOnUiThread because this callback may
							// not run on the main thread.
							runOnUiThread(new Runnable() {
								public void run() {
									mLoadView.stopLoad();
								}
							});

							// update current user's display name
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(
											MyApplication.currentUserNick
													.trim());
							// A failed nick update is only logged and does not block navigation.
							if (!updatenick) {
								Log.e("LoginActivity",
										"update current user nick fail");
							}

							// 登录聊天账号成功之后
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									stopLoad();
								}
							});
							MyApplication.setUserBean(bean);
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							intent.putExtra("USER_BEAN", bean);
							startActivity(intent);
							finish();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							// On a chat-login error the user stays on this screen with a toast;
							// the account already written to preferences is kept.
							runOnUiThread(new Runnable() {
								public void run() {
									mLoadView.stopLoad();
									TipsTool.showToastTips(LoginActivity.this,
											"登录失败");
								}
							});

						}
					});
		}
	}

	public void saveUserData() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"userinfo", Activity.MODE_PRIVATE);
		// commit writes synchronously, so the account is stored before navigation begins.
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 存入数据
		editor.putString("account", etAccount.getEditableText().toString());
		// 完成提交
		editor.commit();
	}

	/**
	 * Reports the chat SDK's login state, not the app server's.
	 */
	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}
}
