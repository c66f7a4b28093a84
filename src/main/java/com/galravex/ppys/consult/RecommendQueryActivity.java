/*
 * Shows one recommended treatment package: its goods list, creation time and total price. On
 * creation it reads the package id from the intent, binds an empty RecommendQuerysBean so the list
 * starts blank, and posts a request with the doctor id, package id and token. A successful
 * response replaces the bean, sums the total and refreshes the views. Tapping a row opens the
 * product detail screen for that item's goodsId.
 */
package com.galravex.ppys.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.ppys.common.URL;

import java.text.DecimalFormat;

/**
 * <p>
 * Description:推荐方案查看界面
 * </p>
 */
public class RecommendQueryActivity extends BaseActivity {

	@ViewInject(id = R.id.treatment_scheme_lv_treatments, itemClick = "onItemClick")
	private ListView listView;
	@ViewInject(id = R.id.ts_item_tv_total_price)
	private TextView price;
	@ViewInject(id = R.id.ts_item_tv_create_time)
	private TextView time;

	@ViewInject(id = R.id.chat_back, click = "onClick")
	private TextView backTV;
	@ViewInject(id = R.id.chat_title)
	private TextView titleTV;

	private RecommendQueryAdapter adapter;
	private RecommendQuerysBean beans;
	private String goodsGroupId;
	/**
	 * Sum of goodsNumber × goodsPrice over the loaded items; stays 0 until a response with status
	 * "1" arrives.
	 */
	private float totalPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommend_query_layout);
		setHeadViewVisible(false);
		titleTV.setText("推荐治疗方案");

		// May be null if the extra is missing; it is sent to the server unchanged.
		goodsGroupId = getIntent().getStringExtra("GoodsGroupId");

		beans = new RecommendQuerysBean();

		adapter = new RecommendQueryAdapter(this, beans);
		listView.setAdapter(adapter);
		time.setText("");
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		price.setText("￥" + decimalFormat.format(totalPrice));
		loadData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, SkinCareDrugDetailActivity.class);
				// Reads the beans field, which the load replaces, so the position indexes the list
				// the adapter currently shows.
				intent.putExtra("product_id", beans.dataList.get(position).goodsId);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backTV) {
			finish();
		}
	}

	private void loadData() {
		BaseNetLogic logic = new BaseNetLogic(this, URL.baseIp + "pipi/app/doctor/recommended/findPackage",
				RecommendQuerysBean.class) {

			@Override
			public void onLogicSuccess(Object object) {
				disMissDialog();
				// Any object that is not a RecommendQuerysBean, including null, is reported as a
				// network error.
				if (object != null && object instanceof RecommendQuerysBean) {

					final RecommendQuerysBean datas = (RecommendQuerysBean) object;
					if (datas.status.equals("1")) {
						// 得到所有商品的原价总和
						totalPrice = 0;
						for (RecommendQueryBean bean : datas.dataList) {
							totalPrice += bean.goodsNumber * bean.goodsPrice;
						}

						// View updates are posted through runOnUiThread, so they run on the main
						// thread whichever thread delivers the callback.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								beans = datas;

								adapter.setBeans(beans);
								adapter.notifyDataSetChanged();
								time.setText(beans.addTime);
								DecimalFormat decimalFormat = new DecimalFormat("0.00");
								price.setText("￥" + decimalFormat.format(totalPrice));
							}
						});

					} else {
						TipsTool.showToastTips(RecommendQueryActivity.this, datas.message);
						// Status "8" or "9" also sends the user through MyApplication.relogin
						// after the message is shown.
						if ("8".equals(datas.status) || "9".equals(datas.status)) {
							MyApplication.relogin(RecommendQueryActivity.this);
						}
					}
				} else {
					TipsTool.showToastTips(RecommendQueryActivity.this, "网络错误！");
				}
			}

			@Override
			public void onLogicStart() {
				showDialog("数据加载，请稍候...");
			}

			@Override
			public void onLogicFailure(String msg) {
				disMissDialog();
				TipsTool.showToastTips(RecommendQueryActivity.this, "网络错误！");
			}
		};
		// The doctor id and token come from the user held by MyApplication at the time of the
		// call.
		AjaxParams params = new AjaxParams();
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("goodsGroupId", goodsGroupId);
		params.put("token", MyApplication.getUserBean().token);
		logic.execLogic(params);
	}

}
