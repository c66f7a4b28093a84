/*
 * Wraps the list of BankCardBean entries for the bank list; the list is stored and returned by
 * reference and is null until set.
 */
package com.galravex.ppys.hospital.income.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

/**
 * @Description: 银行列表
 */
public class BankListBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	private List<BankCardBean> dataList;

	public List<BankCardBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<BankCardBean> dataList) {
		this.dataList = dataList;
	}
}
