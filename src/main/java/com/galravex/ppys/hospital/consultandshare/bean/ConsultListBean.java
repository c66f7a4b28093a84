/*
 * Shared response wrapper for consult, referral, certification and first-order details. Its
 * ConsultBean rows feed the detail adapters.
 */
package com.galravex.ppys.hospital.consultandshare.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

/**
 * 咨询、推荐、认证、首单明细列表
 */
public class ConsultListBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	private List<ConsultBean> dataList;

	public List<ConsultBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<ConsultBean> dataList) {
		this.dataList = dataList;
	}
}
