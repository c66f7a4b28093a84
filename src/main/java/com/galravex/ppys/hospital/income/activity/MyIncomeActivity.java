/*
 * Shows the signed-in user's income summary. onCreate reads the user from MyApplication and parses
 * its role into userType. init then relabels the title bar and rows for that role before loadData
 * sends userId and token through MyIncomeLogic, passing this activity along. setIncomeData routes
 * each MyIncomeBean figure to a row chosen by userType, so the relabelling and the mapping must
 * change together. The title texts close the screen or open IncomeDetailActivity, and the
 * bank-card text starts a BankCardLogic request.
 */
package com.galravex.ppys.hospital.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.income.bean.BankCardBean;
import com.galravex.ppys.hospital.income.bean.MyIncomeBean;
import com.galravex.ppys.hospital.income.logic.BankCardLogic;
import com.galravex.ppys.hospital.income.logic.MyIncomeLogic;
import com.galravex.ppys.login.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 我的收入
 */
public class MyIncomeActivity extends BaseActivity {

	/**
	 * Views ending in _today_add receive the Day figures of MyIncomeBean, and views ending in
	 * _total_income receive the Amount figures.
	 */
	@ViewInject(id = R.id.tv_introduce_total_income)
	TextView tvIntroduceTotal;
	@ViewInject(id = R.id.tv_introduce_today_add)
	TextView tvIntroduceAdd;
	@ViewInject(id = R.id.tv_consult_today_add)
	TextView tvConsultAdd;
	@ViewInject(id = R.id.tv_consult_total_income)
	TextView tvConsultTotal;
	@ViewInject(id = R.id.tv_auth_today_add)
	TextView tvAuthAdd;
	@ViewInject(id = R.id.tv_auth_total_income)
	TextView tvAuthTotal;
	@ViewInject(id = R.id.tv_available_money)
	TextView tvAvailable;
	@ViewInject(id = R.id.tv_fetch_money)
	TextView tvFetch;
	/**
	 * The sales-reduce row, its divider and its text show consultationOffset, and only role 1
	 * keeps them visible.
	 */
	@ViewInject(id = R.id.lay_sales_reduce)
	LinearLayout laySalesReduce;
	@ViewInject(id = R.id.view_sales_reduce)
	View viewReduce;
	@ViewInject(id = R.id.tv_sales_reduce)
	TextView tvSalseReduce;
	@ViewInject(id = R.id.tv_introduce_income_title)
	TextView tvIntroduceTitle;
	@ViewInject(id = R.id.tv_consult_income_title)
	TextView tvConsultTitle;
	@ViewInject(id = R.id.tv_auth_income_title)
	TextView tvAuthTitle;

	/**
	 * Fields marked click = "onClick" are the views that onClick compares by identity. init hides
	 * the two image buttons and shows the text buttons instead.
	 */
	@ViewInject(click = "onClick", id = R.id.iv_public_title_right)
	ImageView imgRight;
	@ViewInject(click = "onClick", id = R.id.iv_public_title_left)
	ImageView imgLeft;

	@ViewInject(click = "onClick", id = R.id.tv_pp_right_title)
	TextView tvRight;
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;

	@ViewInject(click = "onClick", id = R.id.tv_bank_card)
	TextView tvBankCard;

	private int userType = 1;
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		userBean = MyApplication.getUserBean();
		// The role type must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. userBean must be non-null, because both load methods read userId
		// and token from it.
		userType = Integer.valueOf(userBean.getRoleType());
		setTitle("我的收入");
		init();
	}

	private void init() {
		tvLeft.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		imgRight.setVisibility(View.GONE);
		// For role 2 the rows are relabelled in place rather than reordered. The consult row
		// becomes invite rewards, the introduce row becomes doctor certification and the auth row
		// becomes first-order rewards, each with a matching icon.
		if (userType == 2) {
			laySalesReduce.setVisibility(View.GONE);
			viewReduce.setVisibility(View.GONE);
			tvRight.setText("明细");
			tvConsultTitle.setText("邀请奖励");
			tvConsultTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_introduce, 0, 0, 0);
			tvIntroduceTitle.setText("医生认证");
			tvIntroduceTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_auth_income, 0, 0, 0);
			tvAuthTitle.setText("首单奖励");
			tvAuthTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_first_bill, 0, 0, 0);
		} else {
			tvRight.setText("明细");
		}
		loadData();
	}

	private void loadData() {
		MyIncomeLogic logic = new MyIncomeLogic(this, userType);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userBean.getDoctorId());
		params.put("token", userBean.token);
		logic.execLogic(params);
	}

	/**
	 * Each figure goes through MyApplication.contentIsNull with its target view, and a null bean
	 * leaves every view unchanged. Any userType other than 1 takes the second mapping. For role 2,
	 * for example, getRecommendedDay fills tvConsultAdd, the row that init titled invite rewards.
	 */
	public void setIncomeData(MyIncomeBean bean) {
		if (bean != null) {
			if (1 == userType) {
				MyApplication.contentIsNull(bean.getConsultationDay(), tvConsultAdd);
				MyApplication.contentIsNull(bean.getConsultationOffset(), tvSalseReduce);
				MyApplication.contentIsNull(bean.getConsultationAmount(), tvConsultTotal);

				MyApplication.contentIsNull(bean.getRecommendedDay(), tvIntroduceAdd);
				MyApplication.contentIsNull(bean.getRecommendedAmount(), tvIntroduceTotal);

				MyApplication.contentIsNull(bean.getCertificateDay(), tvAuthAdd);
				MyApplication.contentIsNull(bean.getCertificateAmount(), tvAuthTotal);

				MyApplication.contentIsNull(bean.getWithdrawalsCan(), tvAvailable);
				MyApplication.contentIsNull(bean.getWithdrawalsAlready(), tvFetch);
			} else {
				MyApplication.contentIsNull(bean.getRecommendedDay(), tvConsultAdd);
				MyApplication.contentIsNull(bean.getRecommendedAmount(), tvConsultTotal);

				MyApplication.contentIsNull(bean.getCertificateDay(), tvIntroduceAdd);
				MyApplication.contentIsNull(bean.getCertificateAmount(), tvIntroduceTotal);

				MyApplication.contentIsNull(bean.getConsultationDay(), tvAuthAdd);
				MyApplication.contentIsNull(bean.getConsultationAmount(), tvAuthTotal);

				MyApplication.contentIsNull(bean.getWithdrawalsCan(), tvAvailable);
				MyApplication.contentIsNull(bean.getWithdrawalsAlready(), tvFetch);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. A view that matches none of the three fields gets no
		// further action here.
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == tvRight) {
			Intent intent = new Intent(this, IncomeDetailActivity.class);
			startActivity(intent);
		} else if (v == tvBankCard) {
			loadBankCardData();
		}
	}

	/**
	 * Unlike loadData, this sends a new request on every tap of the bank-card text.
	 */
	private void loadBankCardData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userBean.getDoctorId());
		params.put("token", userBean.token);
		BankCardLogic logic = new BankCardLogic(this);
		logic.execLogic(params);
	}

	/**
	 * The target screen must read the bean back under the extra key "bean".
	 */
	public void toActivity(Class<?> cls, BankCardBean bean) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("bean", bean);
		startActivity(intent);
	}

}
