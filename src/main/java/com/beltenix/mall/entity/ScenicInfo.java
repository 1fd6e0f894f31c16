/*
 * Carries one scenic area's id, name, picture, star level, ticket text and address as strings.
 * Being Serializable, whole objects and lists of them can be written out and rebuilt by Java
 * serialization.
 */
package com.beltenix.mall.entity;

import java.io.Serializable;

/**
 * Plain bean for one scenic area; Serializable so that a list of them can travel in an Intent.
 */
public class ScenicInfo implements Serializable {
	/**
	 * A fixed id stops Java serialization from computing one from the class's shape, so a rebuilt
	 * object matches this class by this number.
	 */
	private static final long serialVersionUID = 1L;

	private String scenic_id;
	private String scenic_name;
	private String picture;
	/**
	 * Text, not a number; any suffix or formatting for display is added by whoever shows it.
	 */
	private String star_level;
	private String ticket_introdution;
	private String address;

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getScenic_name() {
		return scenic_name;
	}

	public void setScenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getStar_level() {
		return star_level;
	}

	public void setStar_level(String star_level) {
		this.star_level = star_level;
	}

	public String getTicket_introdution() {
		return ticket_introdution;
	}

	public void setTicket_introdution(String ticket_introdution) {
		this.ticket_introdution = ticket_introdution;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
