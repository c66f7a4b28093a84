package com.galravex.ppys.consult;

import com.galravex.frame.global.BaseBean;

/**
 * 推荐方案接口返回的一条推荐（RecommendsBean.data的元素，应用不读其内容）
 */
public class RecommendBean extends BaseBean {

	private static final long serialVersionUID = 1L;
}
