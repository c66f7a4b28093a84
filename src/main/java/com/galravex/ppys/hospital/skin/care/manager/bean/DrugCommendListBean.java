/*
 * Holds one page of drug records in the same shape as DrugListBean. Its data list starts empty
 * rather than null.
 */
package com.galravex.ppys.hospital.skin.care.manager.bean;

import com.galravex.frame.global.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DrugCommendListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public int currentPage;
	public int maxPage;
	
	public List<DrugBean> data = new ArrayList<DrugBean>();
	
}
