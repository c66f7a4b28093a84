/*
 * Adds a public status setter on top of the common base bean, which owns the status field.
 */
package com.galravex.ppys.hospital.bean;

/**
 * 与common.PPBaseBean为同一基类，hospital.bean下的实体沿用此名
 */
public class PPBaseBean extends com.galravex.ppys.common.PPBaseBean {

	private static final long serialVersionUID = 1L;

	public void setStatus(String status) {
		this.status = status;
	}
}
