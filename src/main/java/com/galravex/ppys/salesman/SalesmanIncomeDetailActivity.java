/*
 * Shows one of three date-specific detail lists for a salesman: invitations, certifications or
 * first orders. init reads "date" and "title" from the launching intent, creates the matching
 * adapter over the shared dataList and binds it to the list view. It then sends a
 * SalesmanConsultLogic request whose mode number (1 to 3) matches the title. The public set
 * methods either refill the list or switch it to an empty label or a no-data, no-internet or
 * load-failed panel. The reload button repeats the request for the same mode and date.
 */
package com.galravex.ppys.salesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.adapter.AuthDetailAdapter;
import com.galravex.ppys.hospital.adapter.IntroduceDetailAdapter;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.salesman.logic.SalesmanConsultLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesmanIncomeDetailActivity extends BaseActivity {
	/**
	 * Annotated clicks are routed to onClick, but init hides this icon, so tvLeft is the back
	 * control that is actually used.
	 */
	@ViewInject(click = "onClick", id = R.id.iv_public_title_left)
	ImageView imgLeft;
	/** 如果没有网络，或者发生错误.... */
	@ViewInject(click = "onClick", id = R.id.common_btn_reload)
	private Button btnReload;
	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;
	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoInternet;

	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;

	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;
	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;
	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;
	@ViewInject(id = R.id.lv_message)
	ListView lvConsult;
	@ViewInject(id = R.id.tv_consult_detial_empty)
	TextView tvEmpty;

	private IntroduceDetailAdapter introduceAdapter;
	private AuthDetailAdapter authAdapter;
	private SalesmanFirstDetailAdapter firstAdapter;
	/**
	 * Shared backing list for whichever adapter init creates. The set*Data methods refill it in
	 * place, so reassigning this field would leave the adapter showing the old list.
	 */
	private List<ConsultBean> dataList = new ArrayList<ConsultBean>();

	private String date;
	private UserBean userBean;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_input);
		// The user is read before init because every load method takes the doctor id and token
		// from it to build the request map.
		userBean = MyApplication.getUserBean();
		init();
	}

	private void loadIntroduceData(String date) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Mode 1 sends the date under "dataDate", while modes 2 and 3 send it under "dealDate".
		// The keys and mode numbers must stay paired with the title values handled in init and
		// onClick.
		SalesmanConsultLogic logic = new SalesmanConsultLogic(this, 1);
		map.put("userId", userBean.getDoctorId());
		map.put("dataDate", date);
		map.put("token", userBean.token);
		logic.execLogic(map);
	}

	private void loadAuthData(String date) {
		HashMap<String, String> map = new HashMap<String, String>();
		SalesmanConsultLogic logic = new SalesmanConsultLogic(this, 2);
		map.put("userId", userBean.getDoctorId());
		map.put("dealDate", date);
		map.put("token", userBean.token);
		logic.execLogic(map);
	}

	private void loadFirstData(String date) {
		HashMap<String, String> map = new HashMap<String, String>();
		SalesmanConsultLogic logic = new SalesmanConsultLogic(this, 3);
		map.put("userId", userBean.getDoctorId());
		map.put("dealDate", date);
		map.put("token", userBean.token);
		logic.execLogic(map);
	}

	/**
	 * introduceAdapter exists only when the title was "1", so call this only in that case.
	 * setAuthData and setFirstData likewise need title "2" and "3".
	 */
	public void setIntroduceData(List<ConsultBean> list) {
		lvConsult.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(list);
		introduceAdapter.notifyDataSetChanged();
	}

	public void setAuthData(List<ConsultBean> list) {
		lvConsult.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(list);
		authAdapter.notifyDataSetChanged();
	}

	public void setFirstData(List<ConsultBean> list) {
		lvConsult.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(list);
		firstAdapter.notifyDataSetChanged();
	}

	/**
	 * Only toggles visibility and leaves dataList as it was. A later set*Data call makes the list
	 * visible again and replaces its contents.
	 */
	public void setEmptyData() {
		lvConsult.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	private void init() {
		intent = getIntent();
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		// If the title is missing or is not "1", "2" or "3", no adapter is set and no request is
		// sent, so the list stays empty with only the left text shown.
		if (intent != null) {
			date = intent.getStringExtra("date");
			// "title" selects the detail type: 1 invitations, 2 certifications, 3 first orders
			if ("1".equals(intent.getStringExtra("title"))) {
				setTitle("邀请明细");
				introduceAdapter = new IntroduceDetailAdapter(this, dataList);
				lvConsult.setAdapter(introduceAdapter);
				loadIntroduceData(date);
			} else if ("2".equals(intent.getStringExtra("title"))) {
				setTitle("认证明细");
				authAdapter = new AuthDetailAdapter(this, dataList);
				lvConsult.setAdapter(authAdapter);
				loadAuthData(date);
			} else if ("3".equals(intent.getStringExtra("title"))) {
				setTitle("首单明细");
				firstAdapter = new SalesmanFirstDetailAdapter(this, dataList);
				lvConsult.setAdapter(firstAdapter);
				loadFirstData(date);
			}
		}
	}

	/**
	 * Hides the whole status panel, covering the no-internet, no-data and load-failed states set
	 * below.
	 */
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * Differs from setLoadFail by showing the no-internet icon and text and labelling the button
	 * as refresh. Both keep the reload button visible so onClick can retry.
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

	/**
	 * The only panel state that hides the reload button, so an empty result offers no retry.
	 */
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
		// The base handler runs first. A reload then chooses the mode from the intent's title
		// again and reuses the date stored by init, so it repeats the original request.
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == btnReload) {
			if ("1".equals(intent.getStringExtra("title"))) {
				loadIntroduceData(date);
			} else if ("2".equals(intent.getStringExtra("title"))) {
				loadAuthData(date);
			} else if ("3".equals(intent.getStringExtra("title"))) {
				loadFirstData(date);
			}

		}

	}

}
