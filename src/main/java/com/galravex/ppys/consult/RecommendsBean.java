/*
 * Carries a response for a recommended goods group: its group id, cart id, status, message and a
 * list of RecommendBean items.
 */
package com.galravex.ppys.consult;

import com.galravex.frame.global.BaseBean;

import java.util.ArrayList;

public class RecommendsBean extends BaseBean {

	private static final long serialVersionUID = -4426578560479848449L;
	
	public String goodsGroupId;
	public String cartId;

	public String status;
	public String message;

	public ArrayList<RecommendBean> data;

	public String getGoodsGroupId() {
		return goodsGroupId;
	}

	public void setGoodsGroupId(String goodsGroupId) {
		this.goodsGroupId = goodsGroupId;
	}

	/**
	 * Reads and writes the field named data, so the accessor name differs from the field name.
	 */
	public ArrayList<RecommendBean> getDataList() {
		return data;
	}

	public void setDataList(ArrayList<RecommendBean> dataList) {
		this.data = dataList;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * These override BaseBean's message accessors so that they use this class's own message field.
	 */
	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "RecommendsBean [data=" + data + ", status=" + status
				+ ", message=" + message + ", goodsGroupId=" + goodsGroupId
				+ "]";
	}
	
}
