/*
 * Carries one page of DrugTypeBean entries with the current and maximum page numbers; data starts
 * as an empty list rather than null.
 */
package com.galravex.ppys.hospital.skin.care.manager.bean;

import com.galravex.frame.global.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DrugTypeListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public int currentPage;
	public int maxPage;
	
	
	
	public List<DrugTypeBean> data=new  ArrayList<DrugTypeBean>();
	
}
