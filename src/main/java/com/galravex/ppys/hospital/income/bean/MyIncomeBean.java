/*
 * Carries the income summary that MyIncomeActivity.setIncomeData displays, as strings for each
 * income kind. Consultation, recommended and certificate income each have a today figure in the
 * Day fields and a total in the Amount fields, alongside offsets and the two withdrawal balances.
 * Nothing here parses or checks the values, and a null getter result goes straight to
 * MyApplication.contentIsNull. The row each kind lands in depends on the user's role, so a renamed
 * field means updating both branches of setIncomeData.
 */
package com.galravex.ppys.hospital.income.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * @Description: 我的收入
 */
public class MyIncomeBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;

	//问诊
	private String consultationDay;
	/**
	 * Displayed only for role 1, in the sales-reduce row that role 2 hides.
	 */
	private String consultationOffset;
	/**
	 * Consultation figures fill the consult row for role 1. For any other role they fill the auth
	 * row, which init retitles as first-order rewards.
	 */
	private String consultationAmount;
	//推荐
	private String recommendedDay;
	private String recommendedAmount;
	private String recommendedOffset;

	//已提现金额
	private String withdrawalsAlready;
	//可提现金额
	private String withdrawalsCan;

	//认证
	private String certificateDay;
	/**
	 * Certificate figures fill the auth row for role 1. For any other role they fill the introduce
	 * row, which init retitles as doctor certification.
	 */
	private String certificateAmount;

	public String getCertificateDay() {
		return certificateDay;
	}

	public void setCertificateDay(String certificateDay) {
		this.certificateDay = certificateDay;
	}

	public String getCertificateAmount() {
		return certificateAmount;
	}

	public void setCertificateAmount(String certificateAmount) {
		this.certificateAmount = certificateAmount;
	}

	public String getConsultationDay() {
		return consultationDay;
	}

	public void setConsultationDay(String consultationDay) {
		this.consultationDay = consultationDay;
	}

	public String getConsultationOffset() {
		return consultationOffset;
	}

	public void setConsultationOffset(String consultationOffset) {
		this.consultationOffset = consultationOffset;
	}

	public String getConsultationAmount() {
		return consultationAmount;
	}

	public void setConsultationAmount(String consultationAmount) {
		this.consultationAmount = consultationAmount;
	}

	public String getRecommendedDay() {
		return recommendedDay;
	}

	public void setRecommendedDay(String recommendedDay) {
		this.recommendedDay = recommendedDay;
	}

	public String getRecommendedAmount() {
		return recommendedAmount;
	}

	public void setRecommendedAmount(String recommendedAmount) {
		this.recommendedAmount = recommendedAmount;
	}

	public String getRecommendedOffset() {
		return recommendedOffset;
	}

	public void setRecommendedOffset(String recommendedOffset) {
		this.recommendedOffset = recommendedOffset;
	}

	public String getWithdrawalsAlready() {
		return withdrawalsAlready;
	}

	public void setWithdrawalsAlready(String withdrawalsAlready) {
		this.withdrawalsAlready = withdrawalsAlready;
	}

	public String getWithdrawalsCan() {
		return withdrawalsCan;
	}

	public void setWithdrawalsCan(String withdrawalsCan) {
		this.withdrawalsCan = withdrawalsCan;
	}

	/**
	 * Prints every field in declaration order, null ones as null.
	 */
	@Override
	public String toString() {
		return "MyIncomeBean [consultationDay=" + consultationDay + ", consultationOffset=" + consultationOffset
				+ ", consultationAmount=" + consultationAmount + ", recommendedDay=" + recommendedDay
				+ ", recommendedAmount=" + recommendedAmount + ", recommendedOffset=" + recommendedOffset
				+ ", withdrawalsAlready=" + withdrawalsAlready + ", withdrawalsCan=" + withdrawalsCan
				+ ", certificateDay=" + certificateDay + ", certificateAmount=" + certificateAmount + "]";
	}
}
