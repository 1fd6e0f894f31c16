/*
 * Gathers a user's name, mobile number and password as strings through setters, storing each value
 * unchecked.
 */
package com.beltenix.mall.entity;

/**
 * Plain bean for a registered user.
 */
public class UserInfo {
	private String user_name;
	private String mobile;
	private String password;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
