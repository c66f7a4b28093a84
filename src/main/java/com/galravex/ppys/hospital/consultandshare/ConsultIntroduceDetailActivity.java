/*
 * Shows a dated list of consult, recommendation or certification records, picked by the "title"
 * extra of the launching intent ("1", "2" or "3"). init reads the extras, builds the matching
 * adapter over the shared dataList, binds it to the list view and starts a ConsultLogic request of
 * kind 1, 2 or 3. The public setters switch the screen between the list, an empty text and a
 * no-network, no-data or load-failure panel; nothing in this class calls them itself. The reload
 * button repeats the request chosen at start.
 */
package com.galravex.ppys.hospital.consultandshare;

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
import com.galravex.ppys.hospital.adapter.ConsultDetailAdapter;
import com.galravex.ppys.hospital.adapter.IntroduceDetailAdapter;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;
import com.galravex.ppys.hospital.consultandshare.logic.ConsultLogic;
import com.galravex.ppys.login.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description: 咨询、推荐、认证明细界面
 */
public class ConsultIntroduceDetailActivity extends BaseActivity{
	@ViewInject(id = R.id.lv_message)
	ListView lvConsult;
	@ViewInject(id = R.id.tv_consult_detial_empty)
	TextView tvEmpty;
	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;
	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoInternet;
	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;
	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;
	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;
	@ViewInject(click = "onClick", id = R.id.common_btn_reload)
	private Button btnReload;
	@ViewInject(click = "onClick",id = R.id.tv_pp_title_left)
	TextView tvLeft;
	@ViewInject(click = "onClick",id = R.id.iv_public_title_left)
	ImageView imgLeft;
	private ConsultDetailAdapter consultAdapter;
	private IntroduceDetailAdapter introduceAdapter;
	private AuthDetailAdapter authAdapter;
	/**
	 * Backing list for whichever adapter init creates; setters clear and refill it in place so
	 * that adapter keeps seeing the same list object.
	 */
	private List<ConsultBean> dataList = new ArrayList<ConsultBean>();
	private UserBean userBean;
	/**
	 * Kept so onClick can read the "title" extra again when reloading.
	 */
	private Intent intent;
	/**
	 * Taken from the "date" extra and passed unchanged to every request; stays null if the extra
	 * is missing.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_input);
		// Must be set before init, because each load method reads the doctor id and token from it.
		userBean = MyApplication.getUserBean();
		init();
	}
	
	/**
	 * Kind 1 request, sending the doctor id as "userId" and the date as "dealDate".
	 */
	private void loadConsultData(String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		ConsultLogic logic = new ConsultLogic(this, 1);
		params.put("userId", userBean.getDoctorId());
		params.put("dealDate", date);
		params.put("token", userBean.token);
		logic.execLogic(params);
	}
	
	/**
	 * Kind 2 request; it uses the key "dataDate" for the date, unlike the other two kinds.
	 */
	private void loadIntroduceData(String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		ConsultLogic logic = new ConsultLogic(this, 2);
		params.put("userId", userBean.getDoctorId());
		params.put("dataDate", date);
		params.put("token", userBean.token);
		logic.execLogic(params);
	}
	/**
	 * Kind 3 request; it sends the doctor id under "doctorId" rather than "userId".
	 */
	private void loadAuthData(String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		ConsultLogic logic = new ConsultLogic(this, 3);
		params.put("doctorId", userBean.getDoctorId());
		params.put("dealDate", date);
		params.put("token", userBean.token);
		logic.execLogic(params);
	}
	/**
	 * Only valid when the title was "2", since introduceAdapter is created only then and is
	 * otherwise null.
	 */
	public void setIntroduceData(List<ConsultBean> data){
		lvConsult.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(data);
		introduceAdapter.notifyDataSetChanged();
	}
	/**
	 * Only valid when the title was "3"; authAdapter is null for other titles.
	 */
	public void setAuthData(List<ConsultBean> data){
		lvConsult.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(data);
		authAdapter.notifyDataSetChanged();
	}
	/**
	 * Only valid when the title was "1"; consultAdapter is null for other titles.
	 */
	public void setConsultData(List<ConsultBean> data){
		lvConsult.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(data);
		consultAdapter.notifyDataSetChanged();
	}
	/**
	 * Only swaps visibility; dataList keeps its previous rows.
	 */
	public void setEmptyData(){
		lvConsult.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}
	private void init() {
		intent = getIntent();
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		// A title other than "1", "2" or "3" leaves every adapter null and sends no request, so
		// the list stays blank.
		if(intent!=null){
			date = intent.getStringExtra("date");
			if("1".equals(intent.getStringExtra("title"))){
				setTitle("咨询明细");
				consultAdapter = new ConsultDetailAdapter(this, dataList);
				lvConsult.setAdapter(consultAdapter);
				loadConsultData(date);
			}else if("2".equals(intent.getStringExtra("title"))){
				setTitle("推荐明细");
				introduceAdapter = new IntroduceDetailAdapter(this, dataList);
				lvConsult.setAdapter(introduceAdapter);
				loadIntroduceData(date);
			}else if("3".equals(intent.getStringExtra("title"))){
				setTitle("认证明细");
				authAdapter = new AuthDetailAdapter(this, dataList);
				lvConsult.setAdapter(authAdapter);
				loadAuthData(date);
			}
		}
		
	}

	/**
	 * Hides only the status panel and does not make the list visible again.
	 */
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * The no-network state labels the reload button with the refresh text.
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
	 * No retry here: the reload button is hidden.
	 */
	public void setNoData() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_no_data);
		btnReload.setVisibility(View.GONE);
	}

	/**
	 * Uses the same image as the no-data state but keeps a reload button.
	 */
	public void setLoadFail() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_load_fail);
		btnReload.setText(R.string.common_reload);
		btnReload.setVisibility(View.VISIBLE);
	}

	/**
	 * The reload branch re-runs the same request as init but does not reset the status panel
	 * itself.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == tvLeft){
			finish();
		}else if(v == btnReload){
			if("1".equals(intent.getStringExtra("title"))){
				loadConsultData(date);
			}else if("2".equals(intent.getStringExtra("title"))){
				loadIntroduceData(date);
			}else if("3".equals(intent.getStringExtra("title"))){
				loadAuthData(date);
			}
			
		}
		
	}
}
