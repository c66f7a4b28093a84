/*
 * Shows one fan's detail page. onCreate reads patientId and nickName from the intent extras, then
 * either requests the detail through FansDetailLogic or, when there is no patientId, shows a
 * dialog that closes the page. setFansDetailInfo fills avatar, gender, age and order count from
 * the returned FanBean, and it stores the resolved avatar URL that toChat later passes to
 * ChatActivity. Clicks on back, the treatment-scheme area and chat record are routed through
 * onClick.
 */
package com.galravex.ppys.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.frame.ui.view.roundimage.RoundImageView;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.consult.ChatActivity;
import com.galravex.ppys.fans.bean.FanBean;
import com.galravex.ppys.fans.logic.FansDetailLogic;
import com.galravex.ppys.common.URL;

import java.util.HashMap;

/**
 * 粉丝详情
 */
public class FansDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.fan_detail_tv_age)
	private TextView tvAge;

	@ViewInject(id = R.id.fan_detail_tv_gender)
	private TextView tvGender;

	@ViewInject(click = "onClick", id = R.id.fan_detail_tv_back)
	private TextView tvBack;

	@ViewInject(id = R.id.fans_detail_tv_treatment_scheme)
	private TextView tvOrderAmount;

	@ViewInject(click = "onClick", id = R.id.fans_detail_ll_treatment_scheme_area)
	private LinearLayout llTreatmentScheme;

	@ViewInject(id = R.id.fan_detail_img_avatar)
	private RoundImageView imgAvatar;

	@ViewInject(id = R.id.fan_detail_tv_name)
	private TextView tvName;

	@ViewInject(click = "onClick", id = R.id.fans_detail_tv_chat_record)
	private TextView tvChatRecord;

	/**
	 * Stays empty until setFansDetailInfo resolves an avatar, so toChat may pass an empty AVATAR
	 * extra.
	 */
	private String avater = "";

	private ImageLoader loader;

	private String nickName, patientId;

	private PublicDialog noDetailDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_detail);
		setHeadViewVisible(false);
		if (getIntent().getExtras() != null) {
			if (!StringUtil.isEmpty(getIntent().getExtras().getString(
					"patientId"))) {
				patientId = getIntent().getExtras().getString("patientId");
			}
			if (!StringUtil
					.isEmpty(getIntent().getExtras().getString("nickName"))) {
				nickName = getIntent().getExtras().getString("nickName");
			}
		}
		if (!StringUtil.isEmpty(patientId)) {
			requestFansDetail();
			// The image loader is created only on this branch, so setFansDetailInfo must only run
			// after a detail request was made.
			loader = ImageLoader.getInstance();
		} else {
			showNoDetailDialog();
		}

	}

	/**
	 * 请求粉丝详情
	 */
	private void requestFansDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The request identifies the doctor and carries the token from MyApplication's user bean,
		// alongside the patient id.
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("patientId", patientId);
		params.put("token", MyApplication.getUserBean().token);
		FansDetailLogic logic = new FansDetailLogic(this);
		logic.execLogic(params);
	}
	
	/**
	 * 设置详情信息
	 * @param bean
	 */
	public void setFansDetailInfo(FanBean bean){
		if (!StringUtil.isEmpty(bean.avatar)) {
			if (bean.avatar.contains("://")) {
				avater = bean.avatar;
			} else {
				avater = URL.baseIp + "pipi/" + bean.avatar;
			}
			loader.displayImage(avater, imgAvatar);
		}
		tvName.setText(nickName);
		String gender = "";
		// Gender "0" hides both gender and age, and "1" and "2" show them with a label; any other
		// value keeps the current visibility and sets an empty label.
		if ("0".equals(bean.gender)) {
			tvGender.setVisibility(View.INVISIBLE);
			tvAge.setVisibility(View.INVISIBLE);
		} else if ("1".equals(bean.gender)) {
			tvGender.setVisibility(View.VISIBLE);
			tvAge.setVisibility(View.VISIBLE);
			gender = "男";
		} else if ("2".equals(bean.gender)) {
			tvGender.setVisibility(View.VISIBLE);
			tvAge.setVisibility(View.VISIBLE);
			gender = "女";
		}
		tvGender.setText(gender);
		tvAge.setText(bean.age);
		tvOrderAmount.setText(bean.orderNum);
	}
	
	/**
	 * 显示无详情对话框
	 */
	private void showNoDetailDialog() {
		// Built once and reused: its left button finishes the activity, the right one is hidden,
		// and the isShowing check keeps repeated calls from showing it again.
		if (noDetailDialog == null) {
			noDetailDialog = new PublicDialog(this);
			noDetailDialog.setContent("该粉丝暂无详情可查看");
			noDetailDialog
					.setLeftButtonClick(new PublicDialog.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
			noDetailDialog.setRightButtonVisible(false);
		}
		if (!noDetailDialog.isShowing()) {
			noDetailDialog.showDialog();
		}
	}
	
	private void toChat(){
		Intent intent = new Intent(this,ChatActivity.class);
		// Chat needs both a patient id and a nickname; otherwise only a toast is shown.
		if (!StringUtil.isEmpty(patientId)&&!StringUtil.isEmpty(nickName)) {
			intent.putExtra("userId", patientId);
			intent.putExtra("TITLE_NAME", nickName);
			intent.putExtra("AVATAR", avater);
			startActivity(intent);
		}else{
			TipsTool.showToastTips(this, "暂无聊天记录");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvBack) {
			finish();
		} else if (v == llTreatmentScheme) {
			Intent intent = new Intent(this, FansTreatmentSchemeActivity.class);
			intent.putExtra("patientId", patientId); 
			startActivity(intent);
		} else if (v == tvChatRecord) {
			toChat();
		}
	}
}
