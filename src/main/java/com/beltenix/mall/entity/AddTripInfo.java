package com.beltenix.mall.entity;

import java.util.List;

/**
 * One section of a travel note being written: its text and its pictures.
 */
public class AddTripInfo {
	private String content;
	private List<ImageItem> list;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageItem> getList() {
		return list;
	}

	public void setList(List<ImageItem> list) {
		this.list = list;
	}
}
