/*
 * Adds, edits or deletes one quick-input message for the logged-in doctor. onCreate picks the mode
 * from the launching intent, and onClick checks the text or asks to confirm a delete.
 * loadSaveMessage sends the doctor ID, the token and the fields that mode needs through
 * EditMessageLogic. updateMessage closes the screen with RESULT_OK, which makes
 * MessageListActivity reload its list.
 */
package com.galravex.ppys.hospital.fastinput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.fastinput.bean.MessageBean;
import com.galravex.ppys.hospital.fastinput.logic.EditMessageLogic;
import com.galravex.ppys.login.bean.UserBean;

import java.util.HashMap;

public class EditMessageActivity extends BaseActivity {
	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;

	@ViewInject(click = "onClick", id = R.id.iv_public_title_right)
	ImageView imgRight;

	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;

	@ViewInject(id = R.id.edt_add_message)
	EditText editMessage;

	@ViewInject(click = "onClick", id = R.id.tv_save_message)
	TextView tvSave;
	
	private int edit = 0;//0:新增,1:编辑,2:删除
	
	private UserBean userBean;
	
	private MessageBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_message);
		userBean = MyApplication.getUserBean();
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The "添加" tag is tested first, so an intent that also carries a leftover "bean" extra
		// still opens in add mode. An intent with neither leaves edit at 0 and bean null, which
		// behaves as add.
		if(intent!=null&&"添加".equals(intent.getStringExtra("tag"))){
			setTitle("添加");
			imgRight.setVisibility(View.GONE);
			tvSave.setText("提交");
		}else if(intent != null && intent.getSerializableExtra("bean") != null) {
			imgRight.setVisibility(View.VISIBLE);
			imgRight.setImageResource(R.drawable.icon_del_message);
			setTitle("详情");
			edit = 1;
			bean = (MessageBean) intent.getSerializableExtra("bean");
			editMessage.setText(bean.getMessageContent());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		}else if(v == tvSave){
			if(edit==0){//添加
				if("".equals(editMessage.getText().toString())){
					TipsTool.showToastTips(this, "请输入您要添加的信息！");
				}else{
					loadSaveMessage(0);
				}
			}else{
				// In edit mode the text is compared with the content the screen opened with, so
				// saving unchanged text only shows a toast and sends nothing.
				if(bean.getMessageContent().equals(editMessage.getText().toString())){
					TipsTool.showToastTips(this, "您未做任何修改！");
				}else{
					loadSaveMessage(1);
				}
			}
		}else if(v == imgRight) {
			//删除
			edit = 2;
			final PublicDialog dialog = new PublicDialog(this);
			dialog.setTitle("提示");
			dialog.setContent("确定删除此消息？");
			// The delete request is sent from the left-button handler, which then dismisses the
			// dialog.
			dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadSaveMessage(2);
					dialog.dismiss();
				}
			});
			dialog.showDialog();
		}
	}
	
	/**
	 * The parameter shadows the edit field, so the mode comes from the caller. Mode 0 sends the
	 * text, 1 sends the message ID and text, and 2 sends only the message ID.
	 */
	private void loadSaveMessage(int edit){
		HashMap<String, String> params = new HashMap<String, String>();
		EditMessageLogic logic=new EditMessageLogic(this,edit);
		params.put("doctorId", userBean.getDoctorId());
		params.put("token", userBean.token);
		if(edit==0){
			params.put("messageContent", editMessage.getText().toString());
		}else if(edit==1){
			params.put("messageId", bean.getMessageId());
			params.put("messageContent", editMessage.getText().toString());
		}else if(edit == 2) {
			params.put("messageId", bean.getMessageId());
		}
		logic.execLogic(params);
	}
	
	public void updateMessage(){
		setResult(RESULT_OK);
		finish();
	}
	
}
