/*
 * Shows a doctor's care-plan orders filtered by order state and opens a detail screen when a row
 * is tapped. onCreate runs init first, so the adapter and listeners exist, and then requests the
 * default state 3. Each radio tab maps to a state code, stores it in type and requests that list
 * again. The reload button reuses the stored type. The public setters swap between the list, the
 * empty label and the shared no-data panel. Nothing in this class calls them.
 */
package com.galravex.ppys.hospital.care.method;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.care.method.adapter.CareMethodListAdapter;
import com.galravex.ppys.hospital.care.method.bean.CareMothedBean;
import com.galravex.ppys.hospital.care.method.logic.CareMethodLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CareMethodAcitvity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener{
	
	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(id = R.id.tv_care_empty)
	TextView tvEmpty;
	@ViewInject(id = R.id.rg_care_type)
	RadioGroup rgCare;
	@ViewInject(id = R.id.lv_care_list)
	ListView lvCare;
	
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
	@ViewInject(id = R.id.common_btn_reload, click = "onClick")
	private Button btnReload;
	@ViewInject(id = R.id.tv_pp_title_left, click = "onClick")
	TextView tvLeft;

	
	/**
	 * Created in init around careList, so setCareData must not run before init.
	 */
	private CareMethodListAdapter adapter;
	/**
	 * Current order-state filter, kept so the reload button repeats the last tab's request; 3
	 * matches the rb_care_finished tab.
	 */
	private int type  = 3;
	/**
	 * Shared with the adapter; it is only ever cleared and refilled, never reassigned.
	 */
	private  List<CareMothedBean> careList = new ArrayList<CareMothedBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_method);
		// init must come first: a result handed to setCareData before the adapter exists would
		// fail at notifyDataSetChanged.
		init();
		loadCareData(type);
	}
	
	
	
	/**
	 * Builds the request from the logged-in doctor's id, the state code as a string (for example
	 * -2 becomes "-2") and the session token, and hands it to a new CareMethodLogic bound to this
	 * activity.
	 */
	private void loadCareData(int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		CareMethodLogic logic = new CareMethodLogic(this);
		params.put("doctorId", MyApplication.getUserBean().getDoctorId());
		params.put("orderState", type + "");
		params.put("token", MyApplication.getUserBean().token);
		logic.execLogic(params);
	}
	
	/**
	 * 
	 * @Title: setCareData 
	 * @Description: 加载数据列表
	 * @param beans
	 */
	public void setCareData(List<CareMothedBean> beans){
		lvCare.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		// Refills the list the adapter was built with instead of replacing it, then notifies the
		// adapter so the rows redraw.
		this.careList.clear();
		this.careList.addAll(beans);
		adapter.notifyDataSetChanged();

	}
	
	public void setEmptyData(){
		lvCare.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 * @Method: init
	 * @Description: 初始化
	 * @return void
	 */
	private void init(){
		type = 3;
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		setTitle("治疗方案");
		adapter = new CareMethodListAdapter(this, careList);
		lvCare.setAdapter(adapter);
		rgCare.setOnCheckedChangeListener(this);
		
		lvCare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item is passed as the "bean" extra, which the detail screen reads
				// back under the same key.
				CareMothedBean bean = (CareMothedBean) adapter.getItem(position);
				Intent intent = new Intent(CareMethodAcitvity.this, CareMethodDetailAcitvity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
				
			}
		});
	}


	
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @Description: 设置无网络时的
	 */
	public void setNoInternet() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setVisibility(View.VISIBLE);

		// Same panel as setNoData and setLoadFail; this variant shows the no-internet image and
		// text and offers a refresh.
		tvNoDataRemind.setText(R.string.common_no_internet_remind);

		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);

	}
	/**
	 * 
	 * @Description: 服务器返回的数据为空
	 */
	public void setNoData() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);

		tvNoDataRemind.setText(R.string.common_no_data);

		// An empty server answer offers no reload button, unlike the two failure states.
		btnReload.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @Description: 加载数据失败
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
	 * Wired through the click attribute of the ViewInject annotations on tvLeft and btnReload.
	 */
	@Override public void onClick(View v) {
		super.onClick(v);
		if(v == tvLeft){
			finish();
		}else if(v == btnReload){
			// Repeats the request for the last chosen tab, because type is updated on every tab
			// change.
			loadCareData(type);
		}
		
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab to state code: finished 3, delivered 2, unfilled 1, returned -2. An unknown id
		// changes nothing and sends no request.
		if (checkedId == R.id.rb_care_finished){
			type = 3;
			loadCareData(type);
		}else if (checkedId == R.id.rb_care_delivered){
			type = 2;
			loadCareData(type);
		} else if (checkedId == R.id.rb_care_unfilled){
			type = 1;
			loadCareData(type);
		} else if (checkedId == R.id.rb_care_returned){
			type = -2;
			loadCareData(type);
		}
		
	}
}
