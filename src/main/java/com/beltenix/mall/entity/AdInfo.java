/*
 * Holds one advert's id, name and picture as plain strings; each value is set from outside and
 * kept exactly as given, null included.
 */
package com.beltenix.mall.entity;

/**
 * Plain bean: each setter stores its argument unchecked.
 */
public class AdInfo {
	private String ad_id;
	private String ad_name;
	private String picture;

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
