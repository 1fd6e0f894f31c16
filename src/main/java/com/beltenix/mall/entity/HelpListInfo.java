/*
 * Carries one help request as text: the asker's name and head image, the reward type and amount,
 * the request text, distance, time and answer count. It also holds the answers themselves as a
 * list of maps, and every value comes back exactly as it was set.
 */
package com.beltenix.mall.entity;

import java.util.HashMap;
import java.util.List;

/**
 * Plain bean: each setter stores its argument unchecked.
 */
public class HelpListInfo {
	private String userName;
	private String headImg;
	private String rewardType;
	private String rewardNum;
	private String helpContent;
	/**
	 * A string, so any unit or rounding is whatever the setter's caller put in.
	 */
	private String distance;
	private String time;
	/**
	 * Stored apart from answerList; nothing in this class keeps the count and the list's size in
	 * step.
	 */
	private String answerNum;
	/**
	 * Each answer is a map from field name to value rather than an AnswerListInfo, so readers must
	 * know the keys the data was built with.
	 */
	private List<HashMap<String, Object>> answerList;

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

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	public String getHelpContent() {
		return helpContent;
	}

	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(String answerNum) {
		this.answerNum = answerNum;
	}

	public List<HashMap<String, Object>> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<HashMap<String, Object>> answerList) {
		this.answerList = answerList;
	}
}
