/*
 * Response wrapper for the quick-input list. dataList holds the MessageBean entries that the
 * adapter displays.
 */
package com.galravex.ppys.hospital.fastinput.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

/**
 * 快捷输入列表返回的json
 */
public class MessageListBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;
	private List<MessageBean> dataList;

	public List<MessageBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<MessageBean> dataList) {
		this.dataList = dataList;
	}
}
