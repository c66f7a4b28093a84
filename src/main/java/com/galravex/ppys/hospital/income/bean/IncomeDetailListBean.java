/*
 * Groups income detail rows under one dealDate, together with an incomeTotal string for that
 * group. dataList stays null until setDataList is called. The list passed in is stored by
 * reference, so later changes to it show through here.
 */
package com.galravex.ppys.hospital.income.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

/**
 * @Description: 收入明细  主列表
 */
public class IncomeDetailListBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;

	private String dealDate;
	private String incomeTotal;

	private List<IncomeDetailBean> dataList;

	public String getDealDate() {
		return dealDate;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public String getIncomeTotal() {
		return incomeTotal;
	}

	public void setIncomeTotal(String incomeTotal) {
		this.incomeTotal = incomeTotal;
	}

	public List<IncomeDetailBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<IncomeDetailBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Printing dataList calls each IncomeDetailBean's toString in turn.
	 */
	@Override
	public String toString() {
		return "IncomeDetailListBean [dealDate=" + dealDate + ", incomeTotal=" + incomeTotal + ", dataList=" + dataList
				+ "]";
	}

}
