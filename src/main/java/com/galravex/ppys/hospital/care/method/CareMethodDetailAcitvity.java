/*
 * Shows one care-plan order, passed in from the list screen as the "bean" extra, with two tabs:
 * the order's items with receiver details, and its logistics tracking. onCreate sets up the
 * pull-to-refresh logistics list, reads the bean, builds both adapters in init and then requests
 * the order details. Switching tabs requests that tab's data and toggles which section is visible.
 * Pulling the logistics list down refetches tracking data, and the reload button repeats the
 * request for whichever tab is checked. Public setters update the sections, the shared empty label
 * and the no-data panel.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.DateUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.care.method.adapter.CareMethodDetailAdapter;
import com.galravex.ppys.hospital.care.method.adapter.LogisticsDetailAdapter;
import com.galravex.ppys.hospital.care.method.bean.CareMothedBean;
import com.galravex.ppys.hospital.care.method.bean.LogisticsBean;
import com.galravex.ppys.hospital.care.method.bean.OrderDetailBean;
import com.galravex.ppys.hospital.care.method.bean.OrderListBean;
import com.galravex.ppys.hospital.care.method.logic.LogisticsInfoLogic;
import com.galravex.ppys.hospital.care.method.logic.OrderDetailLogic;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CareMethodDetailAcitvity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener{
	
	@ViewInject(id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(id = R.id.tv_care_detial_empty)
	TextView tvEmpty;
	@ViewInject(id = R.id.rg_order_detail_type)
	RadioGroup rgOrder;
	@ViewInject(id = R.id.lay_order_detail)
	LinearLayout layOrder;
	@ViewInject(id = R.id.lv_order_list, itemClick = "onItemClick")
	ListView lvOrder;
	@ViewInject(id = R.id.lay_logistics)
	LinearLayout layLogistics;
	@ViewInject(id = R.id.lv_logistics_list)
	XListView lvLogistics;
	@ViewInject(id = R.id.rl_order_detail_title)
	RelativeLayout rlOrderTitle;
	@ViewInject(id = R.id.tv_order_name_title)
	TextView tvName;
	@ViewInject(id = R.id.tv_order_mobile)
	TextView tvMobile;
	@ViewInject(id = R.id.tv_order_address_title)
	TextView tvAddress;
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


	
	private CareMethodDetailAdapter adapter;
	private LogisticsDetailAdapter logisticsAdapter;
	/**
	 * The order passed from the list screen; both requests read its ids.
	 */
	private CareMothedBean bean;
	/**
	 * Backing lists for the two adapters; they are only cleared and refilled, so the adapters keep
	 * working on the same instances.
	 */
	private  List<OrderDetailBean> dataList = new ArrayList<OrderDetailBean>();
	private  List<LogisticsBean> logisticsList = new ArrayList<LogisticsBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_orderdetail);
		// Only pull-to-refresh is used; load-more is turned off and its callback below does
		// nothing.
		lvLogistics.setPullLoadEnable(false);
		lvLogistics.setRefreshTime(DateUtil.getCurrentDateTime());
		setLogisticsListener();
		// The cast is applied only when the extra is present; without it bean stays null, and both
		// load methods read it.
		if (getIntent().getSerializableExtra("bean") != null) {
			bean = (CareMothedBean) getIntent().getSerializableExtra("bean");
		}
		init();
		// The first request is always for order details, whatever tab is checked.
		loadOrderData();
	}
	
	private void setLogisticsListener() {
		// Pull-to-refresh re-requests logistics for the same order.
		lvLogistics.setXListViewListener(new XListView.IXListViewListener() {
			@Override public void onRefresh() {
				loadLogisticsData();
			}

			@Override public void onLoadMore() {
			}
		});
	}
	
	/**
	 * 
	 * @Title: logisticsLoadFinish 
	 * @Description: 刷新停止
	 */
	public void logisticsLoadFinish() {
		// Ends both the load-more and the refresh indicators, so the list stops spinning whichever
		// gesture started the request.
		lvLogistics.stopLoadMore(true);
		lvLogistics.stopRefresh();
	}
	
	private void loadOrderData() {
		HashMap<String, String> params = new HashMap<String, String>();
		OrderDetailLogic logic = new OrderDetailLogic(this);
		// Order details are keyed only by the order id and the session token.
		params.put("orderId", bean.getOrderId());
		params.put("token", MyApplication.getUserBean().token);
		logic.execLogic(params);
	}
	
	private void loadLogisticsData() {
		HashMap<String, String> params = new HashMap<String, String>();
		LogisticsInfoLogic logic = new LogisticsInfoLogic(this);
		String companyId = bean.getCompanyId();
		// Missing values become empty strings so neither parameter is put into the map as null.
		// The order number is sent as postid.
		if(companyId == null){
			companyId = "";
		}
		String postId = bean.getOrderNum();
		if(postId == null){
			postId = "";
		}
		params.put("companyId", companyId);
		params.put("postid", postId);
		params.put("token", MyApplication.getUserBean().token);
		logic.execLogic(params);
	}
	
	/**
	 * 
	 * @Title: setOrderData 
	 * @Description: 显示订单数据
	 * @param bean
	 */
	public void setOrderData(OrderListBean bean) {
		layOrder.setVisibility(View.VISIBLE);
		rlOrderTitle.setVisibility(View.VISIBLE);
		this.dataList.clear();
		// Only the first entry of getDataList is used, so the result must hold at least one entry.
		// A null item list leaves dataList empty and shows the empty label instead of the list.
		if(bean.getDataList().get(0).getOrderDetail() != null){
			this.dataList.addAll(bean.getDataList().get(0).getOrderDetail());
		}
		if(bean.getDataList().get(0).getOrderDetail() != null && dataList.size() > 0){
			tvEmpty.setVisibility(View.GONE);
			lvOrder.setVisibility(View.VISIBLE);
		}else{
			tvEmpty.setVisibility(View.VISIBLE);
			lvOrder.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// Receiver name and address get fixed labels; the mobile number is shown as is.
		tvName.setText("收货人："+bean.getDataList().get(0).getReceiverName());
		tvMobile.setText(bean.getDataList().get(0).getMobile());
		tvAddress.setText("收货地址："+bean.getDataList().get(0).getAddress());

	}
	
	public void setLogisticsData(List<LogisticsBean> beans) {
		// Unlike setOrderData, this never checks for an empty result; an empty beans list still
		// shows the logistics section with no rows.
		tvEmpty.setVisibility(View.GONE);
		layLogistics.setVisibility(View.VISIBLE);
		this.logisticsList.clear();
		this.logisticsList.addAll(beans);
		logisticsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Hides the receiver header too, so no stale details remain from an earlier load.
	 */
	public void setOrderEmptyData(){
		tvEmpty.setVisibility(View.VISIBLE);
		layOrder.setVisibility(View.GONE);
		rlOrderTitle.setVisibility(View.GONE);
	}
	
	public void setLogisticsEmptyData(){
		tvEmpty.setVisibility(View.VISIBLE);
		layLogistics.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @Method: init
	 * @Description: 初始化
	 * @return void
	 */
	private void init(){
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		adapter = new CareMethodDetailAdapter(this, dataList);
		lvOrder.setAdapter(adapter);
		
		logisticsAdapter = new LogisticsDetailAdapter(this, logisticsList);
		lvLogistics.setAdapter(logisticsAdapter);
		setTitle("治疗方案详情");
		rgOrder.setOnCheckedChangeListener(this);
	}

	/**
	 * Restores both lists that setNoInternet, setNoData and setLoadFail hide, and it does not
	 * change which section layout is visible.
	 */
	public void hideNoData() {
		lvLogistics.setVisibility(View.VISIBLE);
		lvOrder.setVisibility(View.VISIBLE);
		llNoData.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @Description: 设置无网络时的
	 */
	public void setNoInternet() {
		lvLogistics.setVisibility(View.GONE);
		lvOrder.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setVisibility(View.VISIBLE);

		tvNoDataRemind.setText(R.string.common_no_internet_remind);

		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);

	}
	/**
	 * 
	 * @Description: 服务器返回的数据为空
	 */
	public void setNoData() {
		lvLogistics.setVisibility(View.GONE);
		lvOrder.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);

		tvNoDataRemind.setText(R.string.common_no_data);

		// An empty answer gives no reload button; the two failure states do.
		btnReload.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @Description: 加载数据失败
	 */
	public void setLoadFail() {
		lvLogistics.setVisibility(View.GONE);
		lvOrder.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);

		tvNoDataRemind.setText(R.string.common_load_fail);

		btnReload.setText(R.string.common_reload);
		btnReload.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Wired through itemClick on lvOrder. The logistics list is ignored, and only rows inside
		// dataList open the product page with that row's goods id. Any other position shows an
		// invalid-product toast.
		super.onItemClick(parent, view, position, id);
		if (parent == lvOrder){
			if (position >= 0 && position < dataList.size()){
				Intent intent = new Intent(this,SkinCareDrugDetailActivity.class);
				intent.putExtra("product_id", dataList.get(position).getGoodsId());
				startActivity(intent);
			} else {
				TipsTool.showToastTips(CareMethodDetailAcitvity.this, "无效的产品");
			}
		}
	}
	
	@Override public void onClick(View v) {
		super.onClick(v);
		if(v == tvLeft){
			finish();
		}else if(v == btnReload){
			// Reload repeats the request for the checked tab. If no tab is checked, nothing is
			// sent.
			int checkId = rgOrder.getCheckedRadioButtonId();
			if(checkId == R.id.rb_care_order_detail){
				loadOrderData();
			}else if(checkId == R.id.rb_care_logistics_infor){
				loadLogisticsData();
			}
		}
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_care_order_detail){
			// The request is sent first and the sections are switched right away. The empty label
			// is hidden until a setter shows it again.
			loadOrderData();
			layLogistics.setVisibility(View.GONE);
			layOrder.setVisibility(View.VISIBLE);
			rlOrderTitle.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
		}else if (checkedId == R.id.rb_care_logistics_infor){
			loadLogisticsData();
			layLogistics.setVisibility(View.VISIBLE);
			layOrder.setVisibility(View.GONE);
			rlOrderTitle.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.GONE);
		} 
		
	}
}
