/*
 * Plain holder for one album: its name, its list of image items, and a count that starts at zero.
 */
package com.beltenix.mall.utils;

import com.beltenix.mall.entity.ImageItem;

import java.util.List;

/**
 * 相册实体类
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
