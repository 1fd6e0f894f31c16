/*
 * Carries one post as text: its author, its body, when it was created, and how many praises and
 * comments it has. Values come back exactly as they were set.
 */
package com.beltenix.mall.entity;

/**
 * Plain bean for one knowledge post (说说).
 */
public class KnowListInfo {
	private String userName;
	private String content;
	private String createDate;
	/**
	 * Counts are strings, here and in commentNum; a reader that needs a number must parse them.
	 */
	private String praiseNum;
	private String commentNum;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}
