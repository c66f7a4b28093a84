/*
 * Builds a treatment recommendation for a patient from the shared MyApplication.appDrug list and
 * posts it to the server. The price total and item count live in two fields that each handler
 * changes and redraws into the total label and the OK button. Quantity taps from the adapter only
 * start a stock check through requestStock. Picking products opens SkinCareListActivity, after
 * which the totals are rebuilt from the list. Confirming posts the non-zero items and, on success,
 * returns the merged tags, group id and cart id to the caller.
 */
package com.galravex.ppys.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.consult.logic.StockRequestLogic;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.common.URL;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * @Description 推荐方案
 */

public class RecommendActivity extends BaseActivity {
	@ViewInject(id = R.id.list)
	private ListView listView;
	@ViewInject(id = R.id.recommend_price_total)
	private TextView priceTotalTv;
	@ViewInject(click = "onClick", id = R.id.recommend_ok_bt)
	Button okBt;
	@ViewInject(click = "onClick", id = R.id.chat_add)
	TextView moreBt;
	@ViewInject(click = "onClick", id = R.id.chat_back)
	private TextView backTV;
	@ViewInject(id = R.id.chat_title)
	private TextView titleTV;
	@ViewInject(id = R.id.lay_recommend_add)
	private RelativeLayout layAdd;
	@ViewInject(id = R.id.tv_recommend_explain)
	private TextView tvExplain;
	@ViewInject(id = R.id.view_recommend_line)
	private View viewLine;
	
	private RecommendAdapter adapter = null;
	/**
	 * addGoods, minusGoods and dataIsZore change these totals step by step, while onActivityResult
	 * rebuilds them from scratch.
	 */
	private float priceToatl = 0f;
	private int totalNum = 0;
	private String userId;
	private String tags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		setHeadViewVisible(false);

		titleTV.setText("推荐治疗方案");
		// Clearing the shared list makes every visit start with no products and zero totals.
		MyApplication.appDrug.clear();

		userId = getIntent().getStringExtra("USER_ID");
		tvExplain.setText("为患者  " + getIntent().getStringExtra("titleName") + " 推荐");

		MyLog.d("userid=" + userId);
		adapter = new RecommendAdapter(RecommendActivity.this,MyApplication.appDrug);
		
		if(MyApplication.appDrug.size()>0){
			for (int i = 0; i < MyApplication.appDrug.size(); i++) {
				MyApplication.appDrug.get(i).goodNum = 1;
				priceToatl =priceToatl + MyApplication.appDrug.get(i).price;
				totalNum = totalNum + MyApplication.appDrug.get(i).goodNum;
			}
		}
		
		// Neither callback changes the totals itself; both only start a stock request.
		adapter.setCallback(new ICalculateCallback() {
					@Override
					public void minus(DrugBean bean) {
						// 减
						if (bean.goodNum > 0) {
							// A decrease (type 2) is requested only while the quantity is above
							// zero.
							requestStock(bean, 2);
						}
					}
	
					@Override
					public void add(DrugBean bean) {
						// 加
						requestStock(bean, 1);
					}
		});
		listView.setAdapter(adapter);
		
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        priceTotalTv.setText("￥"+decimalFormat.format(priceToatl));
        okBt.setText("推荐（"+totalNum+"）");
	}

	
	
	/**
	 * Sends the quantity the item would have after the change: type 1 sends goodNum + 1 and any
	 * other type goodNum - 1, so a bean at 3 sends 4 or 2.
	 */
	public void requestStock(final DrugBean bean,int type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("goodsId", bean.goodsId); // 商品编号
		int goodsNum;
		if(type == 1){
			goodsNum = bean.goodNum+1;
		}else{
			goodsNum = bean.goodNum-1;
		}
		map.put("goodsNum", goodsNum+""); // 库存申请数量
		map.put("token", MyApplication.getUserBean().token);
		final StockRequestLogic logic = new StockRequestLogic(this,type,bean);
		logic.execLogic(map);
	}
	
	/**
	 * Removes an item's whole contribution from the totals by subtracting price times goodNum for
	 * each entry with the same goodsId; a 30.0 item at quantity 2 lowers the total by 60.00 and
	 * the count by 2. The bean's own goodNum stays unchanged.
	 */
	public void dataIsZore(DrugBean bean){
		adapter.notifyDataSetChanged();
		
		String id = bean.getGoodsId();
		for (int i = 0; i < MyApplication.appDrug.size(); i++) {
			if(id.equals(MyApplication.appDrug.get(i).goodsId)){
				priceToatl = priceToatl - MyApplication.appDrug.get(i).price*MyApplication.appDrug.get(i).goodNum;
				totalNum = totalNum - MyApplication.appDrug.get(i).goodNum;
			}
		}
		
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        priceTotalTv.setText("￥"+decimalFormat.format(priceToatl));
        okBt.setText("推荐（"+totalNum+"）");
	}
	
	/**
	 * Moves the totals up by one unit; for example, a total of 45.00 plus a 15.5 item shows
	 * ￥60.50.
	 */
	public void addGoods(DrugBean bean){
		adapter.notifyDataSetChanged();
		priceToatl = priceToatl + bean.price;
		bean.goodNum = bean.goodNum + 1;
		totalNum = totalNum+1;
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        priceTotalTv.setText("￥"+decimalFormat.format(priceToatl));
        okBt.setText("推荐（"+totalNum+"）");
	}
	
	public void minusGoods(DrugBean bean){
		// The guard stops goodNum and the count from going below zero through this path.
		if (bean.goodNum > 0) {
			adapter.notifyDataSetChanged();
			priceToatl = priceToatl - bean.price;
			bean.goodNum = bean.goodNum - 1;
			totalNum = totalNum-1;
			DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	        priceTotalTv.setText("￥"+decimalFormat.format(priceToatl));
	        okBt.setText("推荐（"+totalNum+"）");
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == moreBt) {
			Intent intent = new Intent();
			intent.putExtra("IS_CHAT", true);
			intent.setClass(RecommendActivity.this, SkinCareListActivity.class);
			startActivityForResult(intent, 0);
		} else if (v == okBt) { // 推荐 
			recommendGood();
		} else if (v == backTV) { // 返回 
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check ignores resultCode, so the totals are rebuilt whenever the picker closes, even
		// after a cancel.
		if (requestCode == 0) {
			// Totals are summed again as price times goodNum, so the result depends only on the
			// list's current contents.
			priceToatl = 0f;
			totalNum = 0;
			// An empty list shows the add prompt and hides the list, explanation and divider; a
			// non-empty list does the reverse.
			if(MyApplication.appDrug.size()>0){
				for (int i = 0; i < MyApplication.appDrug.size(); i++) {
					priceToatl =priceToatl + MyApplication.appDrug.get(i).price*MyApplication.appDrug.get(i).goodNum;
					totalNum = totalNum + MyApplication.appDrug.get(i).goodNum;
				}
				layAdd.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				tvExplain.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}else{
				layAdd.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tvExplain.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			}
			
			DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	        priceTotalTv.setText("￥"+decimalFormat.format(priceToatl));
	        okBt.setText("推荐（"+totalNum+"）");
			adapter.notifyDataSetChanged();
		}

	}
	
	private void recommendGood() {
		String goodsList = "";
		tags = "";
		
		Set<String> tagsSet ;
		tagsSet = new HashSet<String>();

		for (DrugBean bean: MyApplication.appDrug) {
			if (bean.goodNum != 0) {
				if(goodsList.equals("")){
					goodsList = goodsList+bean.goodsId+"|"+bean.goodNum;
					if(bean.tags!=null){
						tagsSet.add(bean.tags);
					}
				}else{
					goodsList = goodsList+"@@";
					goodsList = goodsList+bean.goodsId+"|"+bean.goodNum;  
					
					if(tags.equals("")){
						tagsSet.add(bean.tags);
					}else{
						if(bean.tags!=null){
							tagsSet.add(bean.tags);
						}
					}
					
				}
			}
		}
		
		Iterator<String> it = tagsSet.iterator();
		while(it.hasNext()){
			String st = it.next();
			if(st!=null && !st.equals("")){
				if(tags.equals("")){
					tags = tags+st;
				}else{
					tags = tags + "，";
					tags = tags+st;
				}
			}
		}
		
		// When no item has a non-zero quantity, nothing is sent.
		if (goodsList.equals("")) {
			TipsTool.showToastTips(this, "您未选择治疗商品，无法推荐");
		} else {
			BaseNetLogic logic = new BaseNetLogic(this, URL.baseIp + "pipi/app/doctor/recommended/package",
					RecommendsBean.class) {
				@Override
				public void onLogicSuccess(Object object) {
					disMissDialog();
					// Success needs a RecommendsBean with status 1 and a non-empty cartId. Status
					// 8 or 9 shows the server message and starts a new login, and any other status
					// only shows the message.
					if(object!=null && object instanceof RecommendsBean){
						final RecommendsBean datas = (RecommendsBean)object;
						if(datas.status.equals("1")){
							if(datas.cartId!=null && !"".equals(datas.cartId)){
								RecommendActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										// Splitting on ASCII or full-width commas breaks up bean
										// tags that hold several words and drops repeats across
										// beans. For example, tags acne and acne,oily join to
										// acne，acne,oily, which becomes acne , oily in set order.
										String[] strs = tags.split(",|，");
										Set<String> tagsSet ;
										tagsSet = new HashSet<String>();
										for (int i = 0; i < strs.length; i++) {
											System.out.println(strs[i]);
											tagsSet.add(strs[i]);
										}
										tags = "";
										Iterator<String> it = tagsSet.iterator();
										while(it.hasNext()){
											String st = it.next();
											if(st!=null && !st.equals("")){
												if(tags.equals("")){
													tags = tags+st;
												}else{
													tags = tags + " , ";
													tags = tags+st;
												}
											}
										}
										
										// The caller receives KEY, ID and CART_ID with RESULT_OK
										// before this screen closes.
										Intent intent = new Intent();
										intent.putExtra("KEY",tags);
										intent.putExtra("ID",datas.goodsGroupId);
										intent.putExtra("CART_ID",datas.cartId);
										setResult(RESULT_OK, intent);
										finish();
										
									}
								});
								
							}else{
								TipsTool.showToastTips(RecommendActivity.this, "治疗方案推送失败,请联系管理员!");
							}
						}else{
							TipsTool.showToastTips(RecommendActivity.this, datas.message);
							if("8".equals(datas.status) || "9".equals(datas.status)){
								MyApplication.relogin(RecommendActivity.this);
							}
						}
					}else{
						TipsTool.showToastTips(RecommendActivity.this, "网络错误！");
					}
				}

				@Override
				public void onLogicStart() {
					showDialog("数据加载，请稍候...");
				}

				@Override
				public void onLogicFailure(String msg) {
					disMissDialog();
					TipsTool.showToastTips(RecommendActivity.this, "网络错误！");
				}
			};
			AjaxParams params = new AjaxParams();
			params.put("doctorId", MyApplication.getUserBean().doctorId+""); // 医生id
			params.put("userId", userId); // 用户id
	
			params.put("goodsList",goodsList); // 商品列表，以“@@”隔开
			params.put("token", MyApplication.getUserBean().token); // 登录信息	
			logic.execLogic(params);
		}

	}

}
