package com.beltenix.mall.mychat.ui.domain;

/**
 * 视频的实体
 *
 */
public class VideoEntity {

	/**
	 * 视频的绝对路径
	 */
	public String filePath;
	/**
	 * 视频的文件名
	 */
	public String title;
	/**
	 * 视频的id
	 */
	public int ID;
	/**
	 * 视频文件大小
	 */
	public int size;
	/**
	 * 视频时间大小
	 */
	public int duration;

}
