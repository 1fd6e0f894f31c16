/*
 * Carries one answer as text: who wrote it (name and head image), what they wrote, whether it was
 * accepted, and when. Each getter returns just what its setter last stored.
 */
package com.beltenix.mall.entity;

/**
 * Plain bean for one answer to a help request; acceptFlag A2 is accepted, A1 not.
 */
public class AnswerListInfo {
	private String answerId;
	private String userName;
	private String headImg;
	private String answerContent;
	private String acceptFlag;
	/**
	 * Kept as text; no parsing or format check happens here.
	 */
	private String time;

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getAcceptFlag() {
		return acceptFlag;
	}

	public void setAcceptFlag(String acceptFlag) {
		this.acceptFlag = acceptFlag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
