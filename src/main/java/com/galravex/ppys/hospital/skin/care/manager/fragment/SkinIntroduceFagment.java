/*
 * Shows pages of drug records for the label chosen in the host SkinCareListActivity, and opens
 * SkinCareDrugDetailActivity for a tapped record. loadDrugItems sends doctor, token, label and
 * paging values to DrugItemLogic. setDrugItems takes a loaded page and replaces or appends records
 * in itemBeans, the list the adapter draws. itemsCurrentPage and the list's pull-to-load switch
 * follow each page, so refresh asks for page 1 and load-more asks for the next page.
 */
package com.galravex.ppys.hospital.skin.care.manager.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugsAdapter;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugListBean;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugItemLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkinIntroduceFagment extends BaseFragment {
	@ViewInject(click = "onClick", id = R.id.common_btn_reload)
	private Button btnReload;
	
	/**
	 * Set only in onAttach when the host is a SkinCareListActivity; while it is null, initData
	 * builds no adapter, and loadDrugItems and onItemClick both read it.
	 */
	SkinCareListActivity mActivity = null;

	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;

	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoInternet;

	@ViewInject(id = R.id.scm_drugstore_lv_drug_items, itemClick = "onItemClick")
	private XListView lvDrugItems;

	/**
	 * List shared with itemsAdapter; setDrugItems changes it in place and then calls
	 * notifyDataSetChanged so the adapter redraws.
	 */
	private List<DrugBean> itemBeans;

	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;

	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;

	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;

	public SkinCareDrugsAdapter itemsAdapter;
	
	/**
	 * Last page number the server reported; it starts at 1, and load-more requests this value plus
	 * one.
	 */
	private int itemsCurrentPage = 1;
	private int pageSize = 20;
	/**
	 * Index into itemBeans of the record last opened, read back in onActivityResult.
	 */
	private int mPosition;

	@Override
	public void onFragmentCreate() {
		setContentView(R.layout.activity_skin_introduce_content);
		setHeadViewVisible(false);
		initData();
	}

	/**
	 * Always creates a new empty list, but binds the adapter and listener only when mActivity is
	 * already set; load-more stays off until setDrugItems sees a later page.
	 */
	public void initData() {
		itemBeans = new ArrayList<DrugBean>();
		if (mActivity!=null) {
			itemsAdapter = new SkinCareDrugsAdapter(mActivity, itemBeans);
			lvDrugItems.setAdapter(itemsAdapter);
			lvDrugItems.setPullLoadEnable(false);
			setItemsListener();
		}
	}

	
	public void itemLoadFinish() {
		lvDrugItems.stopLoadMore(true);
		lvDrugItems.stopRefresh();
	}

	private void setItemsListener() {
		lvDrugItems
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// The refresh indicator stops as soon as the request is issued, not when
						// its data arrives.
						loadDrugItems(1);
						lvDrugItems.stopRefresh();
					}

					@Override
					public void onLoadMore() {
						// Example: after page 2 has loaded, itemsCurrentPage is 2, so this
						// requests page 3.
						loadDrugItems(itemsCurrentPage + 1);
					}
				});
	}

	private void loadDrugItems(int page) {
		// Every value is sent as a string; page and pageSize become text by concatenation, and
		// labelId comes from the type fragment's chosen type, so that fragment and its adapter
		// must already exist.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId",  MyApplication.getUserBean().doctorId);
		params.put("pageSize", "" + pageSize);
		params.put("page", "" + page);
		params.put("queryType", "simple");
		params.put("labelId", mActivity.skinTypeFragment.typeAdapter.getCurrentType());
		params.put("token",  MyApplication.getUserBean().token);

		// The request goes to DrugItemLogic with the host activity as context; this method itself
		// returns nothing.
		DrugItemLogic logic = new DrugItemLogic(getActivity());
		logic.execLogic(params);
	}

	public void setRefreshTime(String time) {
		lvDrugItems.setRefreshTime(time);
	}

	public void setDrugItems(DrugListBean listBean) {
		// Page 1 replaces the list and later pages append, so a refresh drops records from earlier
		// pages.
		if (listBean.currentPage == 1) {
			itemBeans.clear();
		}
		itemBeans.addAll(listBean.data);
		itemsCurrentPage = listBean.currentPage;
		// Example: currentPage 2 with maxPage 3 turns load-more on, and currentPage 3 with maxPage
		// 3 turns it off; only exact equality turns it off, so a pair such as maxPage 0 leaves it
		// on.
		if (listBean.maxPage == listBean.currentPage) {
			lvDrugItems.setPullLoadEnable(false);
		} else {
			lvDrugItems.setPullLoadEnable(true);
		}
		// Clears isCheck on every held record, including records from earlier pages.
		for (int i = 0; i < itemBeans.size(); i++) {
			itemBeans.get(i).isCheck = false;
		}
		itemsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFragmentResume() {
		
	}

	@Override
	public void onFragmentDestory() {
		
	}


	/**
	 * Hides only the container; the child views keep whatever visibility the last set method gave
	 * them.
	 */
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * Three methods share one panel: no internet shows its image and text with a refresh button,
	 * no data hides the button, and load failure shows the data image with a reload button.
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
		// Reload always restarts from page 1.
		if (v == btnReload) {
			 loadDrugItems(1);
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof SkinCareListActivity){
			mActivity = (SkinCareListActivity) activity;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (parent == lvDrugItems) {
			// the list header takes position 0
			if (position - 1 >= 0 && position - 1 < itemBeans.size()) {
				Intent intent = new Intent(mActivity,
						SkinCareDrugDetailActivity.class);
				// Saved so onActivityResult can update the same index in itemBeans.
				mPosition = position - 1;
				DrugBean drugBean = itemBeans.get(position - 1);
				// The record is sent as an extra under "drugBean", together with the host's
				// isFromRecommend flag.
				intent.putExtra("drugBean", drugBean);
				intent.putExtra("isFromRecommend", mActivity.isFromRecommend);
				startActivityForResult(intent, 200);
			} else {
				// Reached for position 0 and for any position past the last record.
				TipsTool.showToastTips(mActivity, "无效的产品");
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			// Result code 1 clears isCheck on the opened record; any other result only triggers a
			// redraw.
			if (resultCode == 1) {
				itemBeans.get(mPosition).isCheck = false;
			}
			
			// Redraws for every result of request 200, not only for result 1.
			itemsAdapter.notifyDataSetChanged();
		}
	}

}
