/*
 * The SMS reminder switch is kept as a String, not a boolean, so its value is whatever text the
 * data carries.
 */
package com.galravex.ppys.hospital.set.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * 短信提醒状态：isActive 1 打开 0 关闭
 */
public class MessageStateBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	private String isActive;

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
