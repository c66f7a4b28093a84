/*
 * Drives the settings screen. It reads the logged-in user from MyApplication and hides the SMS
 * reminder controls for role type 2; for any other role it asks GetMessageStateLogic for the
 * reminder state, which calls back setMessageState. Tapping the switch flips isActive and sends it
 * through ChangeMessageStateLogic, whose success calls changeSmsState to redraw the icon. The
 * other rows open feedback, about or the update check, and the logout button asks for confirmation
 * before returning to login.
 */
package com.galravex.ppys.hospital.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.set.bean.MessageStateBean;
import com.galravex.ppys.hospital.set.logic.ChangeMessageStateLogic;
import com.galravex.ppys.hospital.set.logic.GetMessageStateLogic;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.update.version.UpdateManager;

import java.util.HashMap;

public class SetActivity extends BaseActivity {

	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;

	@ViewInject(id = R.id.tv_pp_title_left, click = "onClick")
	TextView tvLeft;

	@ViewInject(id = R.id.tv_message_remind)
	TextView tvMessage;

	@ViewInject(id = R.id.img_open, click = "onClick")
	ImageView imgOpen;

	@ViewInject(id = R.id.tv_help, click = "onClick")
	TextView tvHelp;

	@ViewInject(id = R.id.view_help)
	View viewHelp;

	@ViewInject(id = R.id.view_message_remind)
	View viewRemind;

	@ViewInject(id = R.id.tv_update_version, click = "onClick")
	TextView tvVersion;

	@ViewInject(id = R.id.tv_feedback, click = "onClick")
	TextView tvFeedback;

	@ViewInject(id = R.id.tv_about, click = "onClick")
	TextView tvAbout;

	@ViewInject(id = R.id.btn_login_out, click = "onClick")
	Button tvOut;

	private UserBean userBean;
	/**
	 * Parsed from the user's role type in onCreate, so this default only applies before that.
	 */
	private int userType = 2;
	/**
	 * Last reminder state the server reported. It is sent unchanged as smsType when the switch is
	 * toggled.
	 */
	private int state = 1;
	/**
	 * Desired reminder state, flipped between 0 and 1 by each tap before the update request is
	 * sent.
	 */
	private int isActive = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message stops the loading view first. A what of 1 or 3 then shows a toast,
			// while 4, 5 and any other value show nothing.
			mLoadView.stopLoad();
			if (msg.what == 1) {
				TipsTool.showToastTips(SetActivity.this, "当前版本已经是最新版本！");
			} else if (msg.what == 5 || msg.what == 4) {
			} else if (msg.what == 3) {
				TipsTool.showToastTips(SetActivity.this, "网络出现故障，请检查网络！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		userBean = MyApplication.getUserBean();
		// roleType must parse as an integer, or Integer.valueOf throws and the screen fails to
		// open.
		userType = Integer.valueOf(userBean.getRoleType());
		init();
	}

	private void init() {
		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		setTitle("设置");
		// Role type 2 gets no reminder row, so no state request is made for it.
		if (userType == 2) {
			tvHelp.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);
			viewHelp.setVisibility(View.GONE);
			viewRemind.setVisibility(View.GONE);
			imgOpen.setVisibility(View.GONE);
		} else {
			getSmsState();
		}
	}

	public void setMessageState(MessageStateBean bean) {
		// Both fields take the server value, so a later toggle starts from it. For example, an
		// isActive of "0" gives state 0, isActive 0 and the closed icon.
		state = Integer.valueOf(bean.getIsActive());
		isActive = state;
		if (1 == state) {
			imgOpen.setImageResource(R.drawable.icon_message_open);
		} else {
			imgOpen.setImageResource(R.drawable.icon_message_close);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == tvFeedback) {
			String name = getIntent().getStringExtra("name");
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("name", name);
			startActivity(intent);
		} else if (v == imgOpen) {
			// Example: after a fetched 1, a tap sets isActive to 0 and sends smsType 1 with
			// isActive 0. The icon only changes once the server confirms.
			if (isActive == 0) {
				isActive = 1;
			} else {
				isActive = 0;
			}
			updateSmsState();
		} else if (v == tvHelp) {
		} else if (v == tvAbout) {
			toActivity(AboutActivity.class);
		} else if (v == tvVersion) {
			updateVersion();
		} else if (v == tvOut) {
			// Only the left button is wired. It opens login, logs out the main screen, clears the
			// stored user and closes the dialog.
			final PublicDialog dialog = new PublicDialog(this);
			dialog.setTitle("提示");
			dialog.setContent("确定退出登录？");
			dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					toActivity(LoginActivity.class);
					MainActivity.logout();
					MyApplication.setUserBean(null);
					dialog.dismiss();
				}
			});
			dialog.showDialog();
		}
	}

	private void updateVersion() {
		// Hands the whole check to UpdateManager; the handler above is not passed along on this
		// path.
		UpdateManager.checkNewsVersion(this, UpdateManager.DataFormat.json, true, null, null);
	}

	public void changeSmsState() {
		// Called only after the server accepts the change, so isActive already holds the new
		// state. A value of 0 toasts closed and shows the closed icon; anything else shows open.
		if (isActive == 0) {
			TipsTool.showToastTips(SetActivity.this, "短信提醒已关闭");
			imgOpen.setImageResource(R.drawable.icon_message_close);
		} else {
			TipsTool.showToastTips(SetActivity.this, "短信提醒已打开");
			imgOpen.setImageResource(R.drawable.icon_message_open);
		}
	}

	// 获取短信提醒状态
	private void getSmsState() {
		HashMap<String, String> params = new HashMap<String, String>();
		GetMessageStateLogic logic = new GetMessageStateLogic(this);
		params.put("userId", userBean.doctorId);
		params.put("token", userBean.token);
		logic.execLogic(params);
	}

	// 修改短信提醒的状态
	private void updateSmsState() {
		HashMap<String, String> params = new HashMap<String, String>();
		ChangeMessageStateLogic logic = new ChangeMessageStateLogic(this);
		// String concatenation turns the ints into the request values, for example "1" and "0".
		params.put("smsType", state + "");
		params.put("isActive", isActive + "");
		params.put("userId", userBean.getDoctorId());
		params.put("token", userBean.token);
		logic.execLogic(params);
	}

	private void toActivity(Class<?> cls) {
		Intent intent = new Intent(SetActivity.this, cls);
		SetActivity.this.startActivity(intent);
	}
}
