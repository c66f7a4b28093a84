/*
 * Holds one row of the income detail list as strings, stored exactly as set. Each row has the
 * certificate, consultation and recommended amounts, the overall income, the deal date and
 * dataWeeks. IncomeDetailListBean gathers these rows under one date. Nothing here parses or
 * validates the values.
 */
package com.galravex.ppys.hospital.income.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * @Description: 收入明细  子列表
 */
public class IncomeDetailBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;

	private String certificate;
	private String income;
	private String consultation;
    private String recommended;
    
    private String dealDate;
	private String dataWeeks;

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getConsultation() {
		return consultation;
	}

	public void setConsultation(String consultation) {
		this.consultation = consultation;
	}

	public String getRecommended() {
		return recommended;
	}

	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}

	public String getDealDate() {
		return dealDate;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public String getDataWeeks() {
		return dataWeeks;
	}

	public void setDataWeeks(String dataWeeks) {
		this.dataWeeks = dataWeeks;
	}

	/**
	 * Prints certificate last, unlike the field order above, and shows unset fields as null.
	 */
	@Override
	public String toString() {
		return "IncomeDetailBean [income=" + income + ", consultation=" + consultation + ", recommended=" + recommended
				+ ", dealDate=" + dealDate + ", dataWeeks=" + dataWeeks + ", certificate=" + certificate + "]";
	}
}
