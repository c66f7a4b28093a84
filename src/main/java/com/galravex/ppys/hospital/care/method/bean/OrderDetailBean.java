/*
 * One goods line in an order: id, name, unit price, quantity, line total and image. All values are
 * strings as received, so priceTotal is read as given rather than computed from price and ordNum.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * 订单中的一件商品
 */
public class OrderDetailBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	/** 商品ID */
	public String goodsId;
	/** 商品名 */
	public String goodsName;
	/** 商品价格 */
	public String price;
	/** 商品数量 */
	public String ordNum;
	/** 商品总价 */
	public String priceTotal;
	/** 商品图片 */
	public String defaultImg;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getPrice() {
		return price;
	}

	public String getOrdNum() {
		return ordNum;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public String getDefaultImg() {
		return defaultImg;
	}
}
