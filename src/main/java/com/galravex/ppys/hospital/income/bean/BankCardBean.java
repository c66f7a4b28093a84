/*
 * Holds one bound bank card as plain string properties with getters and setters, and declares a
 * fixed serialVersionUID of 1 so serialized instances stay readable while the fields are
 * unchanged.
 */
package com.galravex.ppys.hospital.income.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * @Description: 银行卡信息（也是银行列表的条目：只有bankId、bankName）
 */
public class BankCardBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	private String keyId;// 绑定记录id
	/**
	 * When an object serves as a bank-list entry, only this field and bankName are filled; the
	 * other four stay null.
	 */
	private String bankId;
	private String bankName;
	private String accountId;// 卡号
	private String accountName;// 持卡人
	/**
	 * Stored as given; nothing here checks its format.
	 */
	private String mobile;

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
