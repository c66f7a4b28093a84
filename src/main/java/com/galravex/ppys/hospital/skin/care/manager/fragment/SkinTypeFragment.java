/*
 * Shows the paged list of drug types in the side panel of SkinCareListActivity and uses the
 * selected type to drive the product list. Type pages are requested through DrugTypeLogic, and its
 * callbacks feed setDrugType, typeLoadFinish and the no-data, no-internet and load-fail views
 * here. When a first page has rows, loadDrugItems runs through DrugItemLogic for the
 * default-checked type. Tapping a type checks it in typeAdapter, reveals the centre fragment and
 * re-requests page 1 of that type's products. The host must be a SkinCareListActivity, because it
 * is cast and its fields are read.
 */
package com.galravex.ppys.hospital.skin.care.manager.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseFragment;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareTypesAdapter;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugTypeBean;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugTypeListBean;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugItemLogic;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugTypeLogic;
import com.galravex.ppys.tools.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lint expects fragments to have a no-argument constructor. That check is suppressed because the
 * only constructor takes the centre fragment and the sliding menu, and both are needed when a type
 * is first tapped.
 */
@SuppressLint("ValidFragment")
public class SkinTypeFragment extends BaseFragment{
	
	@ViewInject(id = R.id.scm_drugstore_lv_drug_types,itemClick = "onItemClick")
	private XListView lvDrugTypes;
	
	@ViewInject(click = "onClick", id = R.id.common_btn_reload)
	private Button btnReload;

	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;

	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoInternet;

	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;

	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;

	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;

	public List<DrugTypeBean> typeBeans;
	public SkinCareTypesAdapter typeAdapter;

	/**
	 * Last page applied by setDrugType; onLoadMore asks for the page after it.
	 */
	private int typesCurrentPage = 1;
	/**
	 * The same page size is sent with both the type request and the product request.
	 */
	private int pageSize = 20;
	
	/**
	 * Shown by a fragment transaction on the first type tap only.
	 */
	SkinIntroduceFagment cenFragment;
	
	SlidingMenu mSlidingMenu;
	
	public SkinTypeFragment(SkinIntroduceFagment skinListFragment,
			SlidingMenu mSlidingMenu) {
		this.cenFragment = skinListFragment;
		this.mSlidingMenu = mSlidingMenu;
	}

	SkinCareListActivity activity;

	@Override
	public void onFragmentCreate() {
		setContentView(R.layout.activity_skin_left_content);
		// The cast is required because isFromRecommend, showLeft and getSupportFragmentManager are
		// used on the host.
		activity = (SkinCareListActivity) getActivity();
		setHeadViewVisible(false);
		initData();
		// Types are loaded here only when the activity came from the recommendation path.
		// Otherwise nothing is requested until loadDrugTypes is called from outside, by
		// pull-to-refresh or by the reload button.
		if(activity.isFromRecommend)
		{
			loadDrugTypes(1);
		}
	}
	/**
	 * Stays 1 until the first type tap and then becomes 2, so the fragment transaction and the
	 * shade change happen only once.
	 */
	private int tag=1;

	public void initData() {
		typeBeans = new ArrayList<DrugTypeBean>();
		typeAdapter = new SkinCareTypesAdapter(activity, typeBeans);
		lvDrugTypes.setAdapter(typeAdapter);
		// Load-more stays off until setDrugType learns there is a later page.
		lvDrugTypes.setPullLoadEnable(false);
		lvDrugTypes.setOnItemClickListener(this);
		setTypesListener();
	}

	/**
	 * 给listView控件添加刷新/加载更多的监听事件
	 */
	private void setTypesListener() {
		lvDrugTypes.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadDrugTypes(1);
				// Stops the refresh header right after the request is sent; typeLoadFinish stops
				// it again when the response arrives.
				lvDrugTypes.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				// For example, after page 2 has been applied this asks for page 3.
				loadDrugTypes(typesCurrentPage + 1);
			}
		});
	}

	/**
	 * 加载优惠药物类型列表数据
	 */
	public void loadDrugTypes(int currentPage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("page", currentPage + "");
		// The token is read from the current user bean at call time.
		params.put("token", MyApplication.getUserBean().token);
		// DrugTypeLogic delivers its results to activity.skinTypeFragment, so this instance must
		// be the one stored there.
		DrugTypeLogic logic = new DrugTypeLogic(mActivity);
		logic.execLogic(params);

	}

	/**
	 * 设置最近刷新时间
	 * 
	 * @param time
	 */
	public void setRefreshTime(String time) {
		lvDrugTypes.setRefreshTime(time);
	}

	/**
	 * 优惠药物类型数据加载完成
	 */
	public void typeLoadFinish() {
		lvDrugTypes.stopLoadMore(true);
		lvDrugTypes.stopRefresh();

	}

	/**
	 * 加载优惠药物类型Bean设置给控件
	 * 
	 * @param bean
	 */
	public void setDrugType(DrugTypeListBean bean) {
		// Page 1 replaces the list and later pages append to it.
		if (bean.currentPage == 1) {
			typeBeans.clear();
		}
		typeBeans.addAll(bean.data);
		// Runs after every page and before loadDrugItems reads getCurrentType for the labelId.
		typeAdapter.setDefaultChecked();
		this.typesCurrentPage = bean.currentPage;
		// For example, with maxPage 3, currentPage 3 disables pull-to-load and currentPage 2
		// enables it.
		if (bean.maxPage == bean.currentPage)// 否已加载到最后页
		{
			lvDrugTypes.setPullLoadEnable(false);
		} else {
			lvDrugTypes.setPullLoadEnable(true);
		}
		// 当类型刷新/加载数据并且加载到的数据个数不为0时，加载默认类型表的第一项下面的优惠产品列表数据
		if (bean.currentPage == 1 && bean.data.size() > 0) {
			// DrugTypeLogic leaves the activity's load view running in this case, and
			// DrugItemLogic stops it when the product response arrives.
			loadDrugItems(1);
		} else {
			// A later page, or an empty first page, ends the loading here.
			mLoadView.stopLoad();
		}
	}

	/**
	 * 加载类型对应的优惠药物列表数据
	 * 
	 * @param currentPage
	 */
	public void loadDrugItems(int currentPage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("pageSize", pageSize + "");
		params.put("page", currentPage + "");
		params.put("queryType", "simple");
		// labelId is whichever type the adapter has checked, so setCheckedType or
		// setDefaultChecked must run before this.
		params.put("labelId", typeAdapter.getCurrentType());
		params.put("token", MyApplication.getUserBean().token);
		// Passes activity, because DrugItemLogic casts its context to SkinCareListActivity.
		DrugItemLogic logic = new DrugItemLogic(activity);
		logic.execLogic(params);

	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentDestory() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (parent == lvDrugTypes) {
			// List positions are one ahead of typeBeans indices: position 1 selects element 0.
			typeAdapter.setCheckedType(position-1);
			// The first tap commits a transaction showing the centre fragment and makes the shade
			// visible. Later taps only call showLeft.
			if(tag==1){
				tag=2;
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				transaction.show(cenFragment);
				transaction.commit();
				activity.showLeft();
				mSlidingMenu.bgShadeContent.setVisibility(View.VISIBLE);
			}else{
				activity.showLeft();
			}
			// For example, with 5 types, positions 1 to 5 reload page 1 of products, while
			// position 0 or 6 only shows a toast.
			if(position-1>=0&&position-1<typeBeans.size()){
				loadDrugItems(1);
			}else{
				TipsTool.showToastTips(mActivity, "无效的类型");
			}
		}
	}

	/**
	 * 隐藏提示无数据无网络布局
	 */
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * 设置无网络提示
	 */
	public void setNoInternet() {
		// The three states share llNoData and differ only in which image, texts and reload button
		// are visible.
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setVisibility(View.VISIBLE);
		tvNoDataRemind.setText(R.string.common_no_internet_remind);
		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置无数据提示
	 */
	public void setNoData() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_no_data);
		// The empty state hides the reload button, unlike the no-internet and load-fail states.
		btnReload.setVisibility(View.GONE);
	}
	
	/**
	 * 设置加载失败提示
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

	@Override
	public void onClick(View v) {
		// Reload always restarts from type page 1.
		if(v==btnReload)
		{
			loadDrugTypes(1);
		}
	}

}
