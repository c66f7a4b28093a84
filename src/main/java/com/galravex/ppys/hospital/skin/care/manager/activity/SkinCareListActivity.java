/*
 * Shows a doctor's recommended skin-care products in a paged pull-to-refresh list, plus a sliding
 * menu for browsing all items through a type fragment and a product fragment. A radio group
 * switches between the two. Page 1 is requested on create, on refresh, on reload and on switching
 * to the recommend tab, and load-more requests the next page. setRecommendData merges each
 * returned page into the list that the adapter shares, and it turns load-more on or off using
 * maxPage. When the activity is started with IS_CHAT true, the flag relabels the tabs and is
 * passed to the adapter and the detail screen. Item clicks open the detail activity with request
 * code 100 and remember the row so onActivityResult can update it.
 */
package com.galravex.ppys.hospital.skin.care.manager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugCommendListBean;
import com.galravex.ppys.hospital.skin.care.manager.fragment.SkinIntroduceFagment;
import com.galravex.ppys.hospital.skin.care.manager.fragment.SkinTypeFragment;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugCancelRecommendLogic;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugRecommendListLogic;
import com.galravex.ppys.hospital.skin.care.manager.logic.DrugRecommendLogic;
import com.galravex.ppys.tools.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 护肤产品管理
 */
public class SkinCareListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the type fragment on the left and the introduce fragment in the centre. It is visible
	 * on the all-items tab and hidden on the recommend tab.
	 */
	@ViewInject(id = R.id.skin_slidingMenu)
	public SlidingMenu mSlidingMenu;

	/**
	 * Both fragments are created once in init. The type fragment is given the list fragment and
	 * the sliding menu in its constructor.
	 */
	public SkinTypeFragment skinTypeFragment;
	public SkinIntroduceFagment skinListFragment;

	@ViewInject(id = R.id.scm_iv_title_left, click = "onClick")
	private TextView tvBack;

	@ViewInject(id = R.id.scm_drugstore_ll_list_area)
	private LinearLayout llDrugstoreArea;
	@ViewInject(id = R.id.scm_lv_recommend_list, itemClick = "onItemClick")
	private XListView lvRecommends;
	@ViewInject(id = R.id.scm_fl_recommends_area)
	private FrameLayout flRecommendsArea;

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

	@ViewInject(id = R.id.scm_rg_items_type)
	private RadioGroup rgItemsType;
	@ViewInject(id = R.id.scm_rb_type_my_recommend, click = "onClick")
	private RadioButton rbRecommend;
	@ViewInject(id = R.id.scm_rb_type_drugstore_items, click = "onClick")
	private RadioButton rbAll;

	/**
	 * The adapter holds this same list instance, and setRecommendData changes it in place.
	 * Assigning a new list here would leave the adapter showing the old one.
	 */
	private List<DrugBean> recommends;
	private SkinCareRecommendListAdapter recommendAdapter;

	/**
	 * The last page number the server reported. Load-more asks for this plus one, so after page 2
	 * arrives a pull-up requests page 3.
	 */
	private int recommendsPage = 1;
	private int pageSize = 10;

	/**
	 * Index into recommends of the row opened in the detail screen. onActivityResult reads it for
	 * request 100.
	 */
	private int mPosition;

	/**
	 * Set before initData runs, because the adapter copies the flag in its constructor.
	 */
	public boolean isFromRecommend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_care_manager_list);
		setHeadViewVisible(false);
		init();
		// Load-more stays off until setRecommendData sees a page that is not the last one.
		lvRecommends.setPullLoadEnable(false);// 先关闭上拉加载
		rgItemsType.setOnCheckedChangeListener(this);

		// getExtras returns null when the activity is started without extras, so the null check
		// comes before getBoolean.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("IS_CHAT")) {
			isFromRecommend = true;
		}

		// Must follow the IS_CHAT check. Moved above it, the adapter would be built in non-chat
		// mode.
		initData();

		// 如果是从聊天界面进入,修改选项文字并显示推荐列表
		if (!isFromRecommend) {
			rgItemsType.setVisibility(View.VISIBLE);
		} else {
			rbRecommend.setText("我诊所中的");
			rbAll.setText("全部");
			rgItemsType.setVisibility(View.VISIBLE);
			mSlidingMenu.setVisibility(View.VISIBLE);
			lvRecommends.setVisibility(View.VISIBLE);
			flRecommendsArea.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	private void init() {
		// Logs the size of the app-wide MyApplication.appDrug list, which the adapter uses to mark
		// selected goods.
		Log.e("size", MyApplication.appDrug.size() + "");

		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.activity_skin_left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.activity_skin_introduce_frame, null));
		// One transaction places the list fragment in skin_introduce_frame and hides it, places
		// the type fragment in skin_left_frame, and then commits.
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		skinListFragment = new SkinIntroduceFagment();
		transaction.replace(R.id.skin_introduce_frame, skinListFragment);
		transaction.hide(skinListFragment);

		skinTypeFragment = new SkinTypeFragment(skinListFragment, mSlidingMenu);
		transaction.replace(R.id.skin_left_frame, skinTypeFragment);
		transaction.commit();

		mSlidingMenu.bgShadeContent.setVisibility(View.GONE);
	}

	private void initData() {
		// The list is created before the adapter so both refer to the same instance.
		recommends = new ArrayList<>();
		recommendAdapter = new SkinCareRecommendListAdapter(this, recommends,
				isFromRecommend);
		setRecommendListener();
		lvRecommends.setAdapter(recommendAdapter);
		// 加载我推荐的产品列表
		loadDrugRecommends(1);
	}

	// 设置我推荐的列表的监听
	private void setRecommendListener() {
		// Pull-down reloads page 1, which setRecommendData treats as a fresh list. Pull-up
		// requests the page after recommendsPage.
		lvRecommends.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadDrugRecommends(1);
			}

			@Override
			public void onLoadMore() {
				loadDrugRecommends(recommendsPage + 1);
			}
		});
	}

	// 加载我推荐列表数据完成
	public void recommendLoadFinish() {
		// Stops both the load-more and the refresh indicators.
		lvRecommends.stopLoadMore(true);
		lvRecommends.stopRefresh();
	}

	// 加载推荐的产品列表
	public void loadDrugRecommends(int recommendsCurrentPage) {
		// The page is sent as a string, and pageSize is fixed at 10 items per request.
		HashMap<String, String> params;
		params = new HashMap<String, String>();
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("pageSize", pageSize + "");
		params.put("page", recommendsCurrentPage + "");
		params.put("token", MyApplication.getUserBean().token);
		// A new logic object is made for each request and given this activity.
		DrugRecommendListLogic logic = new DrugRecommendListLogic(this);
		logic.execLogic(params);
	}

	// 设置推荐列表的刷新时间
	public void setRefreshTime(String time) {
		lvRecommends.setRefreshTime(time);
	}

	// 设置我推荐的列表数据
	public void setRecommendData(DrugCommendListBean listBean) {
		// Page 1 or 0 starts a fresh list: old rows are cleared and the empty state follows the
		// page's size. Other pages append, so page 1 with 10 items followed by page 2 with 10
		// items gives 20 rows.
		if (listBean.currentPage == 1 || listBean.currentPage == 0) {
			recommends.clear();

			if (listBean.data.size() < 1) {
				setNoData();
			} else {
				hideNoData();
			}

		}
		recommends.addAll(listBean.data);

		recommendsPage = listBean.currentPage;
		// 如果最大页数等于当前页,没有更多的数据
		if (listBean.maxPage == listBean.currentPage) {
			lvRecommends.setPullLoadEnable(false);
		} else {
			lvRecommends.setPullLoadEnable(true);
		}
		// 清空列表选中状态
		for (int i = 0; i < recommends.size(); i++) {
			recommends.get(i).isCheck = false;
		}

		recommendAdapter.notifyDataSetChanged();
	}

	// 推荐某个产品
	public void recommendDrug(DrugBean bean) {
		// Sends method "add" for the product's goodsId, and the bean itself is handed to the logic
		// object.
		HashMap<String, String> params;
		params = new HashMap<String, String>();
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("method", "add");

		params.put("token", MyApplication.getUserBean().token);
		params.put("productId", bean.goodsId);

		DrugRecommendLogic logic = new DrugRecommendLogic(this, bean);
		logic.execLogic(params);
	}

	// 取消推荐某个产品
	public void cancelRecommendDrug(String drugId) {
		// Sends method "remove", with only the product id passed on.
		HashMap<String, String> params;
		params = new HashMap<String, String>();
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("method", "remove");
		params.put("productId", drugId);
		params.put("token", MyApplication.getUserBean().token);

		DrugCancelRecommendLogic logic = new DrugCancelRecommendLogic(this);
		logic.execLogic(params);

	}

	// 我的推荐列表的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (parent == lvRecommends) {
			// 点击查看推荐产品的详情
			if (position - 1 >= 0 && position - 1 < recommends.size()) {
				mPosition = position - 1;
				Intent intent = new Intent(this,
						SkinCareDrugDetailActivity.class);
				DrugBean drugBean = recommends.get(position - 1);
				intent.putExtra("drugBean", drugBean);
				intent.putExtra("isFromRecommend", isFromRecommend);
				// Request code 100 is what onActivityResult checks for.
				startActivityForResult(intent, 100);
			} else {
				TipsTool.showToastTips(this, "无效的产品");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 unchecks the remembered row. Any result for request 100 redraws the
		// list, so getView re-applies MyApplication.appDrug.
		if (requestCode == 100) {
			if (resultCode == 1) {
				recommends.get(mPosition).isCheck = false;
			}
			recommendAdapter.notifyDataSetChanged();
		}

	}

	// radioGroup的变化监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The recommend tab hides the menu, shows the list and reloads page 1. The drugstore tab
		// does the reverse and asks the type fragment for page 1 of the types.
		if (group == rgItemsType) {
			if (checkedId == R.id.scm_rb_type_my_recommend) {
				mSlidingMenu.setVisibility(View.GONE);
				lvRecommends.setVisibility(View.VISIBLE);
				flRecommendsArea.setVisibility(View.VISIBLE);
				// 加载我的推荐产品列表
				loadDrugRecommends(1);
			} else if (checkedId == R.id.scm_rb_type_drugstore_items) {
				mSlidingMenu.setVisibility(View.VISIBLE);
				lvRecommends.setVisibility(View.GONE);
				flRecommendsArea.setVisibility(View.GONE);
				// 加载产品类别的列表
				skinTypeFragment.loadDrugTypes(1);
			}
		}
	}

	public void showLeft() {
		mSlidingMenu.showLeftView();
	}

	/**
	 * Hides the whole empty-state block, whichever variant was shown.
	 */
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	// 设置没有网络
	public void setNoInternet() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setVisibility(View.VISIBLE);
		tvNoDataRemind.setText(R.string.common_no_internet_remind);
		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);
	}

	// 设置没有数据
	public void setNoData() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_no_data);
		btnReload.setVisibility(View.GONE);
	}

	// 设置加载失败
	public void setLoadFail() {
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_load_fail);
		btnReload.setText(R.string.common_reload);
		btnReload.setVisibility(View.VISIBLE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Back finishes the activity, and reload requests page 1 again.
		super.onClick(v);
		if (v == tvBack) {
			finish();
		} else if (v == btnReload) {
			loadDrugRecommends(1);
		}

	}

}
