/*
 * Wraps a list of LogisticsBean entries. getDataList returns the field as stored, so it can be
 * null.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

public class LogisticsListBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	public List<LogisticsBean> dataList;

	public List<LogisticsBean> getDataList() {
		return dataList;
	}
}
