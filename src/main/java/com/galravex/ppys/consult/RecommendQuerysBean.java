package com.galravex.ppys.consult;

import com.galravex.frame.global.BaseBean;

import java.util.List;

/**
 * 查看推荐方案：推荐时间和方案中的商品
 */
public class RecommendQuerysBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	/** 推荐时间 */
	public String addTime;
	public List<RecommendQueryBean> dataList;
}
