/*
 * Generic id and name item shown in the picker. For area data, children holds the cities of a
 * province.
 */
package com.galravex.ppys.hospital.bean;

import java.util.List;

/**
 * 医院或地区：id、名称；地区（省）的children为其下的市
 */
public class HosipitalBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public List<HosipitalBean> children;
}
