/*
 * Wraps the list of FeedBackBean feedback types that FeedbackTypeListLogic parses and, when
 * non-empty, passes to FeedbackActivity.
 */
package com.galravex.ppys.hospital.set.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

public class FeedBackListBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	private List<FeedBackBean> dataList;

	public List<FeedBackBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<FeedBackBean> dataList) {
		this.dataList = dataList;
	}
}
