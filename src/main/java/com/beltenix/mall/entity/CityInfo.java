package com.beltenix.mall.entity;

/**
 * Plain bean for one city; nameSort is the first letter of its pinyin.
 */
public class CityInfo {
	private String city_id;
	private String city_name;
	private String province_id;
	private String chinese_alpha;
	private String nameSort;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setChinese_alpha(String chinese_alpha) {
		this.chinese_alpha = chinese_alpha;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	/** The name, as a spinner shows it. */
	@Override
	public String toString() {
		return city_name;
	}
}
