/*
 * Bean for one viewpoint record of six String fields, each with a getter and setter. The accessors
 * keep the underscore field names, such as getViewpoint_id and getScenic_id, so any mapping by
 * property name has to use those spellings.
 */
package com.beltenix.mall.entity;

public class ViewPointInfo {
	/**
	 * viewpoint_id and id are separate fields; nothing here links them or fills one from the
	 * other.
	 */
	private  String viewpoint_id;
	private String id;
	private String viewpoint_name;
	private String scenic_id;
	private String introdution;
	private String viewpoint_type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getViewpoint_id() {
		return viewpoint_id;
	}
	public void setViewpoint_id(String viewpoint_id) {
		this.viewpoint_id = viewpoint_id;
	}
	public String getViewpoint_name() {
		return viewpoint_name;
	}
	public void setViewpoint_name(String viewpoint_name) {
		this.viewpoint_name = viewpoint_name;
	}
	public String getScenic_id() {
		return scenic_id;
	}
	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}
	public String getIntrodution() {
		return introdution;
	}
	public void setIntrodution(String introdution) {
		this.introdution = introdution;
	}
	public String getViewpoint_type() {
		return viewpoint_type;
	}
	public void setViewpoint_type(String viewpoint_type) {
		this.viewpoint_type = viewpoint_type;
	}

}
