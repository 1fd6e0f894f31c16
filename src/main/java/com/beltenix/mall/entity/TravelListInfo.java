/*
 * Carries one travel note as text: its id and title, the author's id and name, the city, and the
 * praise and comment counts. It also holds two lists of maps, one for the note's detail entries
 * and one for its pictures, each kept exactly as set.
 */
package com.beltenix.mall.entity;

import java.util.HashMap;
import java.util.List;

/**
 * Plain bean: each setter stores its argument unchecked.
 */
public class TravelListInfo {
	private String travelId;
	private String travelName;
	private String userId;
	private String userName;
	private String city;
	/**
	 * Counts are strings here and in commentNum; parse them before doing arithmetic.
	 */
	private String praiseNum;
	private String commentNum;
	/**
	 * Each detail entry is a map from field name to value, so readers must know the keys the data
	 * was built with.
	 */
	private List<HashMap<String, Object>> detailList;
	/**
	 * Picture entries are also maps; this list is separate from detailList, and nothing here links
	 * a picture to a detail entry.
	 */
	private List<HashMap<String, Object>> picList;

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public List<HashMap<String, Object>> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<HashMap<String, Object>> detailList) {
		this.detailList = detailList;
	}

	public List<HashMap<String, Object>> getPicList() {
		return picList;
	}

	public void setPicList(List<HashMap<String, Object>> picList) {
		this.picList = picList;
	}
}
