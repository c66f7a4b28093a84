/*
 * Shows a month's subsidy income: the total plus a list of entries. The month is kept as a
 * "yyyyMM" string in dealDate, starts at the current month and changes through a date-picker
 * dialog. Each change reloads via IncomeDetailLogic. The public set* methods switch between list,
 * empty and failure views. The shared no-data panel offers a reload button for network and load
 * failures.
 */
package com.galravex.ppys.hospital.income.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.ui.view.datepick.DatePickLayout;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.adapter.IncomeDetailAdapter;
import com.galravex.ppys.hospital.income.bean.IncomeDetailBean;
import com.galravex.ppys.hospital.income.bean.IncomeDetailListBean;
import com.galravex.ppys.hospital.income.logic.IncomeDetailLogic;
import com.galravex.ppys.login.bean.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: IncomeDetailActivity.java
 * @Package com.galravex.ppys.hospital.income.activity
 * @Description: 月度收益详情
 */
public class IncomeDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.iv_public_title_left, click = "onClick")
	ImageView imgLeft;
	@ViewInject(id = R.id.tv_pp_title_left, click = "onClick")
	TextView tvLeft;
	@ViewInject(id = R.id.tv_income_detail_month, click = "onClick")
	TextView tvDate;
	/**
	 * Uses the same view id as tvDate, so both fields point to the same label.
	 */
	@ViewInject(id = R.id.tv_income_detail_month, click = "onClick")
	public TextView tvMonth;
	@ViewInject(id = R.id.tv_income_detail_total_number)
	TextView tvTotal;
	@ViewInject(id = R.id.lv_income_detial)
	ListView lvDetail;
	@ViewInject(id = R.id.tv_income_empty)
	TextView tvEmpty;
	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;
	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;
	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;
	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;
	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoInternet;
	@ViewInject(id = R.id.common_btn_reload, click = "onClick")
	private Button btnReload;

	PublicDialog dialog;
	private SimpleDateFormat format;

	private UserBean userBean;
	private int userType;

	private List<IncomeDetailBean> detailList = new ArrayList<IncomeDetailBean>();
	private IncomeDetailAdapter adapter;


	/**
	 * Six characters: the first four are the year and the last two the month, which the label code
	 * splits with substring(0, 4) and substring(4).
	 */
	private String dateFormate = "yyyyMM";
	private Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail);
		userBean = MyApplication.getUserBean();
		// roleType must be a number string; Integer.valueOf throws on anything else. The value is
		// passed to the adapter.
		userType = Integer.valueOf(userBean.getRoleType());
		init();
	}

	private void init() {

		setTitle("平台补贴");
		// Must run before the next line: it creates format and sets dealDate, which the label
		// reads.
		initMonthTime();
		tvMonth.setText(dealDate.substring(0, 4) + "年" + dealDate.substring(4) + "月");
		imgLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.VISIBLE);
		adapter = new IncomeDetailAdapter(IncomeDetailActivity.this,
				detailList, userType);
		lvDetail.setAdapter(adapter);
		loadIncomeDetail();
	}

	private void loadIncomeDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userBean.getDoctorId());
		// Sends whichever month is in dealDate, so reload and the dialog both reuse the last month
		// picked.
		params.put("dealDate", dealDate);
		params.put("token", userBean.token);
		IncomeDetailLogic logic = new IncomeDetailLogic(IncomeDetailActivity.this);
		logic.execLogic(params);
	}

	public void setIncomeDetailData(IncomeDetailListBean data) {
		lvDetail.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		MyApplication.contentIsNull(data.getIncomeTotal(), tvTotal);
		// A null or empty list goes to setNoData, which also clears any rows still shown from an
		// earlier month.
		if(data.getDataList() == null || data.getDataList().size()<=0){
			setNoData();
		}else {
			detailList.clear();
			detailList.addAll(data.getDataList());
			adapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Switches from the list to the tvEmpty text and blanks the total.
	 */
	public void setEmptyData() {
		tvTotal.setText("—");
		lvDetail.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}
	
	public void hideNoData() {
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * The no-data panel has three states. Here it shows the no-internet image and text and a
	 * refresh button. setLoadFail shows a reload button instead, and setNoData shows no button.
	 */
	public void setNoInternet() {
		tvTotal.setText("—");
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setVisibility(View.VISIBLE);
		tvNoDataRemind.setText(R.string.common_no_internet_remind);
		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);
	}

	public void setNoData() {
		tvTotal.setText("—");
		detailList.clear();
		adapter.notifyDataSetChanged();
		llNoData.setVisibility(View.VISIBLE);
		imgNoInternet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_no_data);
		btnReload.setVisibility(View.GONE);
	}

	public void setLoadFail() {
		tvTotal.setText("—");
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
		} else if (v == tvDate) {
			showTimeDialog(tvDate);
		} else if (v == btnReload) {
			loadIncomeDetail();
		}
	}

	/**
	 * Month string sent to the server and shown in the label; set by initMonthTime and replaced
	 * when a month is confirmed in the dialog.
	 */
	private String dealDate;

	private void showTimeDialog(final TextView textView) {
		final DatePickLayout layout = new DatePickLayout(this);
		layout.setMode(3);
		layout.setDate(calendar);
		// A new dialog is built only when none is showing, so repeated taps can't stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new PublicDialog(this);
			dialog.setTitle("请选择时间");
			dialog.setContentView(layout);
			dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming keeps the picked calendar so the next dialog opens on it, then
					// reformats dealDate, updates the label and reloads.
					calendar = layout.getCalendar();
					dealDate = format.format(calendar.getTime());
					textView.setText(dealDate.substring(0, 4) + "年" + dealDate.substring(4) + "月");
					loadIncomeDetail();
				}
			});
			dialog.showDialog();
		}
	}

	/**
	 * @Title: initMonthTime
	 * @Description: 格式化时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void initMonthTime() {
		// The format object is kept for the dialog callback, so this must run before any month is
		// confirmed.
		format = new SimpleDateFormat(dateFormate);
		calendar.setTime(new Date());
		dealDate = format.format(calendar.getTime());
	}

}
