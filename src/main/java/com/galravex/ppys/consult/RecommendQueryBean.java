package com.galravex.ppys.consult;

import com.galravex.frame.global.BaseBean;

/**
 * 推荐方案中的一件商品
 */
public class RecommendQueryBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String goodsId;
	public String goodsName;
	/** 数量 */
	public int goodsNumber;
	/** 单价 */
	public float goodsPrice;
	public String defaultImg;

	public String getDefaultImg() {
		return defaultImg;
	}
}
