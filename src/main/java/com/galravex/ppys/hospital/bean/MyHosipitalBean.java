/*
 * Plain serializable bean for one user's hospital profile figures, with a getter and setter for
 * each of its ten fields. Every field is a String, including the day and amount figures and both
 * status fields, so callers must parse numbers or compare status text themselves.
 */
package com.galravex.ppys.hospital.bean;

public class MyHosipitalBean extends PPBaseBean {
		private static final long serialVersionUID = 1L;
		/**
		 * fanDay and fanAmount pair with orderDay and orderAmount; the bean does no arithmetic on
		 * any of them.
		 */
		private String fanDay;
		private String fanAmount;
		private String orderDay;
		private String orderAmount;
		/**
		 * isAuth and authStatus are separate fields, and nothing here keeps them consistent with
		 * each other.
		 */
		private String isAuth;
		private String realName;
		private String avatar;
		private String hospitalName;
		private String jobName;
		private String authStatus;
		
		
	
		public String getFanDay() {
			return fanDay;
		}
		public void setFanDay(String fanDay) {
			this.fanDay = fanDay;
		}
		public String getFanAmount() {
			return fanAmount;
		}
		public void setFanAmount(String fanAmount) {
			this.fanAmount = fanAmount;
		}
		public String getOrderDay() {
			return orderDay;
		}
		public void setOrderDay(String orderDay) {
			this.orderDay = orderDay;
		}
		public String getOrderAmount() {
			return orderAmount;
		}
		public void setOrderAmount(String orderAmount) {
			this.orderAmount = orderAmount;
		}
		public String getIsAuth() {
			return isAuth;
		}
		public void setIsAuth(String isAuth) {
			this.isAuth = isAuth;
		}
		public String getRealName() {
			return realName;
		}
		public void setRealName(String realName) {
			this.realName = realName;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getHospitalName() {
			return hospitalName;
		}
		public void setHospitalName(String hospitalName) {
			this.hospitalName = hospitalName;
		}
		public String getJobName() {
			return jobName;
		}
		public void setJobName(String jobName) {
			this.jobName = jobName;
		}
		
		public String getAuthStatus() {
			return authStatus;
		}
		public void setAuthStatus(String authStatus) {
			this.authStatus = authStatus;
		}
		/**
		 * Prints all ten fields, including realName and avatar, so logging this object writes
		 * those values out as well.
		 */
		@Override
		public String toString() {
			return "MyHosipitalBean [fanDay=" + fanDay + ", fanAmount="
					+ fanAmount + ", orderDay=" + orderDay + ", orderAmount="
					+ orderAmount + ", isAuth=" + isAuth + ", realName="
					+ realName + ", avatar=" + avatar + ", hospitalName="
					+ hospitalName + ", jobName=" + jobName + ", authStatus="
					+ authStatus + "]";
		}
	}
