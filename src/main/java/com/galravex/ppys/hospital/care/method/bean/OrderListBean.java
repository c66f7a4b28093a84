/*
 * Wraps the list of OrderDetailListBean items from the order detail response. OrderDetailLogic
 * treats the response as data only when this list is non-null and non-empty.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

public class OrderListBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	private List<OrderDetailListBean> dataList;

	public List<OrderDetailListBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<OrderDetailListBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		return "OrderListBean [dataList=" + dataList + "]";
	}
}
