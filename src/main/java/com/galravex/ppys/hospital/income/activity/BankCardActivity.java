/*
 * Shows the user's bound bank card, first from a BankCardBean passed in the launching Intent under
 * "bean". The right title button opens ChangeBandCardActivity for a result. When that screen
 * returns RESULT_OK, requestBankInfo fetches the card again from the server, replaces bankCardBean
 * and redraws the same fields with the same rules that init uses.
 */
package com.galravex.ppys.hospital.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.income.bean.BankCardBean;
import com.galravex.ppys.common.URL;

import java.util.HashMap;

public class BankCardActivity extends BaseActivity {

	@ViewInject(click = "onClick", id = R.id.iv_public_title_left)
	ImageView imgLeft;
	@ViewInject(click = "onClick", id = R.id.iv_public_title_right)
	ImageView imgRight;
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)
	TextView tvLeft;
	@ViewInject(click = "onClick", id = R.id.tv_pp_right_title)
	TextView tvRight;
	@ViewInject(id = R.id.tv_bank_name)
	public TextView tvBankName;
	@ViewInject(id = R.id.tv_bank_person_name)
	public TextView tvPerson;
	@ViewInject(id = R.id.tv_bank_card_num)
	public TextView tvCardNum;
	@ViewInject(id = R.id.tv_bank_card_phone)
	public TextView tvBankPhone;
	@ViewInject(id = R.id.tv_my_bank_card)
	public TextView tvBankCard;
	@ViewInject(id = R.id.tv_my_bank_card_number)
	public TextView tvBankCardNum;

	// 请求码：跳转到更换银行卡页面
	private final int CHANGE_CARD_REQUEST = 1;

	/**
	 * The card currently shown. It stays null when the Intent carried no "bean" and no refresh has
	 * succeeded.
	 */
	private BankCardBean bankCardBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		setTitle("银行卡");
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Without a "bean" extra the text views keep their layout contents, but the title buttons
		// below are still set up.
		if (intent != null && intent.getSerializableExtra("bean") != null) {
			bankCardBean = (BankCardBean) intent.getSerializableExtra("bean");
			// The two summary lines are only overwritten when the value is non-null and non-empty,
			// so an empty value keeps the previous text.
			if (null != bankCardBean.getBankName() && !"".equals(bankCardBean.getBankName())) {
				tvBankCard.setText(bankCardBean.getBankName());
			}
			if (null != bankCardBean.getAccountId() && !"".equals(bankCardBean.getAccountId())) {
				String cardTail = bankCardBean.getAccountId();
				// Only the last four characters are shown; for example, "12345678" becomes
				// "尾号5678". A value shorter than four characters, such as "123", fails this check
				// and is shown whole as "尾号123", which also avoids a negative substring index.
				if (cardTail.length() - 4 >= 0) {
					cardTail = cardTail.substring(cardTail.length() - 4);
				}
				tvBankCardNum.setText("尾号" + cardTail);
			}
			// Unlike the summary lines above, these four detail views are always passed to IsNull,
			// even when the value is null or empty.
			MyApplication.IsNull(bankCardBean.getAccountName(), tvPerson);
			MyApplication.IsNull(bankCardBean.getAccountId(), tvCardNum);
			MyApplication.IsNull(bankCardBean.getBankName(), tvBankName);
			MyApplication.IsNull(bankCardBean.getMobile(), tvBankPhone);
		}
		tvLeft.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		imgRight.setVisibility(View.GONE);
		tvRight.setText("更换");
	}

	/**
	 * Builds a one-off BaseNetLogic that posts the logged-in user's id and token to the
	 * cardMessage endpoint and parses the reply as a BankCardBean. Each loader call is guarded
	 * because mLoadView may be null.
	 */
	private void requestBankInfo() {
		BaseNetLogic logic = new BaseNetLogic(BankCardActivity.this) {

			@Override
			public void onLogicSuccess(Object object) {
				if (BankCardActivity.this.mLoadView != null) {
					BankCardActivity.this.mLoadView.stopLoad();
				}
				if (object != null && object instanceof BankCardBean) {
					final BankCardBean bean = (BankCardBean) object;

					// Status "8" or "9" shows the server message and calls relogin. Any other
					// status only shows the message. In every case except "1", bankCardBean and
					// the views are left as they were.
					if ("1".equals(bean.getStatus())) {
						if (bean != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The field is assigned inside the same Runnable that redraws
									// the views. A later tap on the change button therefore passes
									// the card that is actually displayed.
									bankCardBean = bean;
									if (null != bankCardBean.getBankName() && !"".equals(bankCardBean.getBankName())) {
										tvBankCard.setText(bankCardBean.getBankName());
									}
									if (null != bankCardBean.getAccountId() && !"".equals(bankCardBean.getAccountId())) {
										String cardTail = bankCardBean.getAccountId();
										if (cardTail.length() - 4 >= 0) {
											cardTail = cardTail.substring(cardTail.length() - 4);
										}
										tvBankCardNum.setText("尾号" + cardTail);
									}
									MyApplication.IsNull(bankCardBean.getAccountName(), tvPerson);
									MyApplication.IsNull(bankCardBean.getAccountId(), tvCardNum);
									MyApplication.IsNull(bankCardBean.getBankName(), tvBankName);
									MyApplication.IsNull(bankCardBean.getMobile(), tvBankPhone);
								}
							});
						}
					} else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
						TipsTool.showToastTips(BankCardActivity.this, bean.getMessage());
						MyApplication.relogin(BankCardActivity.this);
					} else {
						TipsTool.showToastTips(BankCardActivity.this, bean.getMessage());
					}

				} else {
					TipsTool.showToastTips(BankCardActivity.this, "网络异常");
				}
			}

			@Override
			public void onLogicStart() {
				if (BankCardActivity.this.mLoadView != null) {
					BankCardActivity.this.mLoadView.startLoad();
				}
			}

			@Override
			public void onLogicFailure(String error) {
				TipsTool.showToastTips(BankCardActivity.this, "网络异常");
				if (BankCardActivity.this.mLoadView != null) {
					BankCardActivity.this.mLoadView.stopLoad();
				}
			}

		};
		logic.setUrl(URL.baseIp + "pipi/app/bankCard/cardMessage");
		logic.setBeanClass(BankCardBean.class);
		HashMap<String, String> params = new HashMap<String, String>();
		// A logged-in user is required, because getUserBean() is dereferenced directly.
		params.put("userId", MyApplication.getUserBean().getDoctorId());
		params.put("token", MyApplication.getUserBean().token);
		logic.execLogic(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for CHANGE_CARD_REQUEST triggers a refresh. Cancelling the
		// change screen leaves the current display unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGE_CARD_REQUEST:
				requestBankInfo();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == tvRight) {// 点击了更换按钮
			Intent intent = new Intent(this, ChangeBandCardActivity.class);
			// When no card is held, the change screen is started without the "bean" and "type"
			// extras.
			if (bankCardBean != null) {
				intent.putExtra("bean", bankCardBean);
				intent.putExtra("type", "更换");
			}
			startActivityForResult(intent, CHANGE_CARD_REQUEST);
		}
	}

}
