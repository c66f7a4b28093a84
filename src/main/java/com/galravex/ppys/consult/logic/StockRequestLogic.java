/*
 * Checks goods stock on the server before a RecommendActivity adds or removes a drug, then routes
 * the result back to that activity. The constructor fixes the URL, the StockBean result type and
 * the operation. BaseNetLogic then calls onLogicStart, followed by onLogicSuccess or
 * onLogicFailure, and both of those stop the activity's loading view.
 */
package com.galravex.ppys.consult.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.consult.RecommendActivity;
import com.galravex.ppys.consult.StockBean;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.common.URL;

public class StockRequestLogic extends BaseNetLogic {
	
	private DrugBean bean;
	private RecommendActivity activity;
	/**
	 * 1：add,2:minus
	 */
	private int operationType;

	public StockRequestLogic(Context ctx, int type, DrugBean bean) {
		super(ctx);
		setUrl(URL.baseIp + "pipi/app/doctor/recommended/checkGoodsStock");
		setBeanClass(StockBean.class);
		// The context must be a RecommendActivity, because the callbacks use its loading view and
		// goods methods; any other context fails this cast.
		activity = (RecommendActivity)ctx;
		operationType = type;
		this.bean = bean;
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object obj) {
		activity.mLoadView.stopLoad();
		
		if(obj != null && obj instanceof StockBean){
			StockBean stockBean = (StockBean)obj;
			// The bean takes the server's status and stock before branching, so status "4" shows
			// the refreshed stock and status "1" passes the updated bean on.
			bean.status = stockBean.status;
			bean.stock = stockBean.stock;
			if("1".equals(stockBean.status)){
				if(operationType == 1){
					activity.addGoods(bean);
				}else if(operationType == 2){
					activity.minusGoods(bean);
				}
			}else if("8".equals(stockBean.status) || "9".equals(stockBean.status)){
				TipsTool.showToastTips(activity, stockBean.getMessage());
				MyApplication.relogin(activity);
			}else if("4".equals(stockBean.status)){
				TipsTool.showToastTips(activity, "商品库存："+ bean.stock);
			}else if("3".equals(stockBean.status)){
				activity.dataIsZore(bean);
			}else{
				TipsTool.showToastTips(activity, stockBean.getMessage());
			}
		}else{
			TipsTool.showToastTips(activity, R.string.app_loading_fail);
		}
	}

	@Override
	public void onLogicFailure(String failMessage) {
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity, R.string.app_loading_fail);
	}

}
