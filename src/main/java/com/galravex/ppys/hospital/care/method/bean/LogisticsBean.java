/*
 * Holds one shipment tracking step as a date and a message, both kept as plain strings.
 * LogisticsDetailAdapter shows the message in the address line and the date in the time line.
 */
package com.galravex.ppys.hospital.care.method.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

public class LogisticsBean extends PPBaseBean {
	private static final long serialVersionUID = 1L;
	private String logisticsDate;
	private String logisticsMessage;
	public String getLogisticsDate() {
		return logisticsDate;
	}
	public void setLogisticsDate(String logisticsDate) {
		this.logisticsDate = logisticsDate;
	}
	public String getLogisticsMessage() {
		return logisticsMessage;
	}
	public void setLogisticsMessage(String logisticsMessage) {
		this.logisticsMessage = logisticsMessage;
	}
	@Override
	public String toString() {
		return "LogisticsBean [logisticsDate=" + logisticsDate
				+ ", logisticsMessage=" + logisticsMessage + "]";
	}
}
