/*
 * Profile fields read by PersonalChangeActivity.setDoctorData, all kept as strings. The birth date
 * comes as separate year, month and day, which may be one digit; the activity pads and joins them
 * into yyyyMMdd.
 */
package com.galravex.ppys.hospital.bean;

/**
 * 医生（导员）个人信息，均为字符串；gender 1 男 2 女
 */
public class DoctorInformationBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Only "2" is read as female, and any other value is shown as male.
	 */
	public String gender;
	public String realName;
	public String idCard;
	public String birthYear;
	public String birthMonth;
	public String birthDay;
	public String mobile;
	public String introduction;
	/**
	 * Either a full URL or a server path that gets a prefix before display.
	 */
	public String avatar;
	public String speciality;// 擅长
	public String cityId;
	public String cityName;// 省 市
	public String hospitalId;
	public String hospitalName;
	public String jobId;
	public String jobName;

	public String getGender() {
		return gender;
	}

	public String getRealName() {
		return realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getBirthYear() {
		return birthYear;
	}

	public String getBirthMonth() {
		return birthMonth;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getAvatar() {
		return avatar;
	}
}
