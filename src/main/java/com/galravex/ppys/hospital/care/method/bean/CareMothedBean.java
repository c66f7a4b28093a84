/*
 * Holds one order row: order id, logistics number, carrier id, receiver, total amount and creation
 * time. Every value, money included, is kept as the string received, so any arithmetic needs
 * explicit parsing.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * 治疗方案订单（订单列表的一项）
 */
public class CareMothedBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	/** 订单ID */
	public String orderId;
	/** 物流单号 */
	public String orderNum;
	/** 物流公司ID */
	public String companyId;
	/** 收货人 */
	public String receiverName;
	/** 订单总金额 */
	public String payMoney;
	/** 下单时间 */
	public String createTime;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getCreateTime() {
		return createTime;
	}
}
