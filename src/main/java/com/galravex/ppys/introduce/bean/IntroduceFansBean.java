/*
 * Carries the MyFansStatus reply that IntroduceFansLogic checks for status "1" before passing it
 * to ShareCodeActivity.setIntroduceData, with a patient image and text alongside status and
 * message.
 */
package com.galravex.ppys.introduce.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

public class IntroduceFansBean extends PPBaseBean{
	
	private static final long serialVersionUID = 1L;
	/**
	 * These status and message fields and the overriding accessors below replace the PPBaseBean
	 * accessors, so calls through this type return these fields rather than the base class's
	 * values.
	 */
	private String status;
	private String message;
	private String patientImg;
	private String patientText;
	
	@Override
	public String getStatus() {
		return status;
	}
	@Override
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPatientImg() {
		return patientImg;
	}
	public void setPatientImg(String patientImg) {
		this.patientImg = patientImg;
	}
	public String getPatientText() {
		return patientText;
	}
	public void setPatientText(String patientText) {
		this.patientText = patientText;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		return "IntroduceFansBean [status=" + status + ", message=" + message
				+ ", patientImg=" + patientImg + ", patientText="
				+ patientText + "]";
	}
	

}
