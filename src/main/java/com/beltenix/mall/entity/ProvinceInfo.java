package com.beltenix.mall.entity;

/**
 * Plain bean for one province.
 */
public class ProvinceInfo {
	private String province_id;
	private String province_name;
	private String country_id;

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	/** The name, as a spinner shows it. */
	@Override
	public String toString() {
		return province_name;
	}
}
