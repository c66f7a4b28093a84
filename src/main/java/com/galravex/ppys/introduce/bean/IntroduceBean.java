/*
 * Holds one recommended doctor entry from the MyRecommend reply: id, avatar, name, creation time,
 * an auth flag and a recommendation count, all kept as strings. AlreadyIntroduceLogic receives
 * these inside IntroduceListBean.data and hands the whole reply to the activity.
 */
package com.galravex.ppys.introduce.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

public class IntroduceBean extends PPBaseBean{
	
	private static final long serialVersionUID = 1L;
	private String doctorId;
	private String avatar;
	private String name;
	private String doctorCreateTime;
	/**
	 * Kept as a String, so whatever flag value the server sends is stored as text, with no parsing
	 * here.
	 */
	private String isAuth;
	private String recCount;
	
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDoctorCreateTime() {
		return doctorCreateTime;
	}
	public void setDoctorCreateTime(String doctorCreateTime) {
		this.doctorCreateTime = doctorCreateTime;
	}
	public String getIsAuth() {
		return isAuth;
	}
	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}
	public String getRecCount() {
		return recCount;
	}
	public void setRecCount(String recCount) {
		this.recCount = recCount;
	}
	
	@Override
	public String toString() {
		// Lists every field; null fields print as "null".
		return "IntroduceBean [doctorId=" + doctorId + ", avatar=" + avatar
				+ ", name=" + name + ", doctorCreateTime=" + doctorCreateTime
				+ ", isAuth=" + isAuth + ", recCount=" + recCount + "]";
	}
	
	

}
