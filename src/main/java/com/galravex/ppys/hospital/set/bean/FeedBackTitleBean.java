/*
 * Carries one second-level feedback entry as a single string property, serialized through
 * PPBaseBean.
 */
package com.galravex.ppys.hospital.set.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

/**
 * 反馈标题（二级反馈内容）
 */
public class FeedBackTitleBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	private String feedbackContent;

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
}
