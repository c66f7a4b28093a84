/*
 * Holds one row of consultation income data as nine string fields with plain getters and setters.
 * ConsultLogic receives lists of these inside ConsultListBean and hands them to the detail screen
 * for its consultation, recommendation or certification view. No field is parsed or checked, so
 * fees and times keep whatever text the server sent.
 */
package com.galravex.ppys.hospital.consultandshare.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

public class ConsultBean extends PPBaseBean{
	private static final long serialVersionUID = 1L;
	private String nickName;
	/**
	 * Fees and times are kept as String, so any sum or comparison needs explicit parsing by the
	 * caller, and a value never set stays null.
	 */
	private String certificateFee;
	private String payTime;
	private String recommendedFee;
	private String orderTime;
	private String orderFee;
	private String consultationFee;
	private String awardFee;
	private String realName;
	
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCertificateFee() {
		return certificateFee;
	}
	public void setCertificateFee(String certificateFee) {
		this.certificateFee = certificateFee;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getRecommendedFee() {
		return recommendedFee;
	}
	public void setRecommendedFee(String recommendedFee) {
		this.recommendedFee = recommendedFee;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}
	public String getConsultationFee() {
		return consultationFee;
	}
	public void setConsultationFee(String consultationFee) {
		this.consultationFee = consultationFee;
	}
	public String getAwardFee() {
		return awardFee;
	}
	public void setAwardFee(String awardFee) {
		this.awardFee = awardFee;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	@Override
	public String toString() {
		// Prints all nine fields in a different order from their declaration, and null fields
		// appear as "null".
		return "ConsultBean [orderTime=" + orderTime + ", orderFee=" + orderFee
				+ ", consultationFee=" + consultationFee + ", awardFee="
				+ awardFee + ", realName=" + realName + ", recommendedFee="
				+ recommendedFee + ", certificateFee=" + certificateFee
				+ ", payTime=" + payTime + ", nickName=" + nickName + "]";
	}
	
	
}
