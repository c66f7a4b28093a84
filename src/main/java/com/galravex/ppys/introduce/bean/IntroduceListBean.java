/*
 * Wraps one page of the MyRecommend reply: paging counters plus the list of IntroduceBean entries
 * that AlreadyIntroduceLogic shows.
 */
package com.galravex.ppys.introduce.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

public class IntroduceListBean extends PPBaseBean{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Public fields with no accessors, read directly.
	 */
	public int maxPage;
	public int currentPage;
	public List<IntroduceBean> data;
	
	
	public List<IntroduceBean> getData() {
		return data;
	}

	public void setData(List<IntroduceBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "IntroduceListBean [maxPage=" + maxPage + ", currentPage="
				+ currentPage + ", data=" + data + "]";
	}
	
	

}
