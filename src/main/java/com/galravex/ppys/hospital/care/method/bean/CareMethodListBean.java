/*
 * Holds the list of CareMothedBean orders parsed from the order list response. It sits on top of
 * the status and message fields from PPBaseBean that CareMethodLogic checks.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

public class CareMethodListBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	private List<CareMothedBean> dataList;

	public List<CareMothedBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<CareMothedBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		return "BankList [dataList=" + dataList + "]";
	}
}
