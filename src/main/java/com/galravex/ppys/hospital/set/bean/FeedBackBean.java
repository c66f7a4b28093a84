/*
 * Holds one feedback type as returned by the feedback type request: its value, its type and a list
 * of second-level titles. toString prints all three.
 */
package com.galravex.ppys.hospital.set.bean;

import com.galravex.ppys.hospital.bean.PPBaseBean;

import java.util.List;

public class FeedBackBean extends PPBaseBean {

	private static final long serialVersionUID = 1L;

	private String feedbackValue;
	private String feedbackType;
	/**
	 * List of FeedBackTitleBean entries belonging to this type.
	 */
	private List<FeedBackTitleBean> secondTitle;

	@Override
	public String toString() {
		return "FeedBackBean [feedbackValue=" + feedbackValue + ", feedbackType=" + feedbackType + ", secondTitle="
				+ secondTitle + "]";
	}

	public String getFeedbackValue() {
		return feedbackValue;
	}

	public void setFeedbackValue(String feedbackValue) {
		this.feedbackValue = feedbackValue;
	}

	public String getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(String feedbackType) {
		this.feedbackType = feedbackType;
	}

	public List<FeedBackTitleBean> getSecondTitle() {
		return secondTitle;
	}

	public void setSecondTitle(List<FeedBackTitleBean> secondTitle) {
		this.secondTitle = secondTitle;
	}

}
