/*
 * Carries the area data version read from the server response.
 */
package com.galravex.ppys.hospital.bean;

/**
 * 地区数据的版本信息（areaFileInfo）
 */
public class AreaBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	/** 地区版本号 */
	public String version;

	public String getVersion() {
		return version;
	}
}
