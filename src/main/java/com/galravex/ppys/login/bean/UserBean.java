/*
 * Holds the logged-in user returned by login, registration and code checks. The fields are public
 * and only some have getters; authStatus is the only one with a setter, so every other value is
 * changed by writing the field directly.
 */
package com.galravex.ppys.login.bean;

import com.galravex.ppys.common.PPBaseBean;

/**
 * 登录用户（登录、注册、验证码接口的返回）
 */
public class UserBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	public String doctorId;// 用户ID
	/**
	 * Has no getter and is read as a public field.
	 */
	public String token;
	public String roleType;// 1 医生 2 业务员
	public String avatar;// 头像
	public String chatPw;// 聊天密码
	public String realName;
	public String mobile;
	public String authStatus;// 认证状态
	public String wechatLink;// 公众号二维码地址
	public String shareLink;// 邀请链接
	public String patientLink;// 患者链接

	public String getDoctorId() {
		return doctorId;
	}

	public String getRoleType() {
		return roleType;
	}

	public String getRealName() {
		return realName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public String getWechatLink() {
		return wechatLink;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getPatientLink() {
		return patientLink;
	}
}
