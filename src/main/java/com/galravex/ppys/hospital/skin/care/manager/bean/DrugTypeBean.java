/*
 * Holds one category and label pair with a sort order, all as strings, plus an isChecked flag that
 * starts false.
 */
package com.galravex.ppys.hospital.skin.care.manager.bean;

import com.galravex.frame.global.BaseBean;

public class DrugTypeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String categoryId;
	public String categoryName;
	public String labelId;
	public String catOrder;
	public String labelName;
	public boolean isChecked;
	
	
}
