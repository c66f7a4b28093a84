/*
 * Order detail response with receiver name, phone and address plus the goods lines as
 * OrderDetailBean. orderDetail is returned as stored, so callers must handle null.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

/**
 * 订单详情：收货信息与商品列表
 */
public class OrderDetailListBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	/** 收货人 */
	public String receiverName;
	/** 收货人电话 */
	public String mobile;
	/** 收货地址 */
	public String address;
	/** 商品列表 */
	public List<OrderDetailBean> orderDetail;

	public String getReceiverName() {
		return receiverName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public List<OrderDetailBean> getOrderDetail() {
		return orderDetail;
	}
}
