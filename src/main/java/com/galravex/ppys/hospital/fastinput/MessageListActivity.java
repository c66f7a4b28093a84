/*
 * Lists the doctor's quick-input messages and lets the user pick one, add one or open one.
 * onCreate reads the CHAT flag, sets up the list and requests the messages through MessageLogic.
 * The results come back through setMessageData, setMessageEmptyData and the status panel methods.
 * EditMessageActivity is opened with request code 1, and a RESULT_OK return triggers a fresh load.
 */
package com.galravex.ppys.hospital.fastinput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.fastinput.bean.MessageBean;
import com.galravex.ppys.hospital.fastinput.logic.MessageLogic;
import com.galravex.ppys.login.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;

	@ViewInject(click = "onClick", id = R.id.iv_public_title_left)
	ImageView imgLeft;

	@ViewInject(click = "onClick", id = R.id.iv_public_title_right)
	ImageView imgRight;

	@ViewInject(id = R.id.lv_message)
	ListView lvMessage;

	@ViewInject(id = R.id.tv_consult_detial_empty)
	TextView tvEmpty;

	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;

	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoInternet;

	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;

	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;

	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;

	@ViewInject(click = "onClick", id = R.id.common_btn_reload)
	private Button btnReload;
	
	private MessageAdapter adapter;
	
	private UserBean userBean;
	
	/**
	 * One intent is reused for every launch of EditMessageActivity, so extras from earlier
	 * launches stay on it. putExtra overwrites "tag", and the editor checks for the add tag before
	 * it looks at "bean".
	 */
	private Intent intent;
	
	/**
	 * The adapter is built on this same list instance, so updates must change it in place rather
	 * than replace it.
	 */
	private List<MessageBean> messageList = new ArrayList<MessageBean>();

	/**
	 * Set from the CHAT extra. In chat mode the add button stays hidden, and tapping a row returns
	 * its text instead of opening the editor.
	 */
	private boolean isChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_input);
		userBean = MyApplication.getUserBean();
		intent = new Intent(MessageListActivity.this,
				EditMessageActivity.class);
		isChat = getIntent().getBooleanExtra("CHAT", false);
		init();
		loadMessageData();
	}

	private void loadMessageData() {
		HashMap<String, String> params = new HashMap<String, String>();
		MessageLogic logic = new MessageLogic(MessageListActivity.this);
		params.put("doctorId", userBean.getDoctorId());
		params.put("token", userBean.token);
		logic.execLogic(params);
	}
	
	public void setMessageData(List<MessageBean> data) {
		lvMessage.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		// Clearing and refilling the shared list, then notifying the adapter, replaces the rows
		// shown without a new adapter. A null data list would throw at addAll.
		messageList.clear();
		messageList.addAll(data);
		adapter.notifyDataSetChanged();
	}
	
	public void setMessageEmptyData(){
		lvMessage.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	private void init() {
		setTitle("快捷输入管理");
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		if (!isChat) {
			imgRight.setVisibility(View.VISIBLE);
		}
		adapter = new MessageAdapter(this,messageList);
		lvMessage.setAdapter(adapter);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessageBean bean = (MessageBean) adapter.getItem(position);
				if (!isChat) {
					intent.putExtra("tag", "详情");
					intent.putExtra("bean", bean);
					startActivityForResult(intent,1);
				} else {
					// The chosen content goes back under the MSG key with RESULT_OK to the screen
					// that started this one.
					Intent data = new Intent();
					data.putExtra("MSG", bean.getMessageContent());
					setResult(RESULT_OK, data);
					finish();
				}

			}
		});
	}

	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * The three panel states share one layout. No-internet shows the network image and a refresh
	 * button, setNoData shows the data image with no button, and setLoadFail shows the data image
	 * with a reload button.
	 */
	public void setNoInternet() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);

		tvNoInternet.setVisibility(View.VISIBLE);

		tvNoDataRemind.setText(R.string.common_no_internet_remind);

		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);
	}

	public void setNoData() {

		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);

		tvNoInternet.setVisibility(View.GONE);

		tvNoDataRemind.setText(R.string.common_no_data);

		btnReload.setVisibility(View.GONE);

	}

	public void setLoadFail() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);

		tvNoInternet.setVisibility(View.GONE);

		tvNoDataRemind.setText(R.string.common_load_fail);

		btnReload.setText(R.string.common_reload);
		btnReload.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == imgRight) {
			intent.putExtra("tag", "添加");
			startActivityForResult(intent,1);
		}else if(v == btnReload){
			loadMessageData();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 1 with RESULT_OK reloads, so a cancelled or back-pressed
		// editor leaves the list as it was.
		if(requestCode == 1 && resultCode == RESULT_OK){
			loadMessageData();
		}
	}

}
