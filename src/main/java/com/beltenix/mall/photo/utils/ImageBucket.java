package com.beltenix.mall.photo.utils;

import com.beltenix.mall.entity.ImageItem;

import java.util.List;

/**
 * 封装图片文件夹信息的实体类
 * 
 */
public class ImageBucket {
    /**
     * 图片的个数
     */
    public int count = 0;
    /**
     * 图片文件夹的名字
     */
    public String bucketName;
    /**
     * 图片集合
     */
    public List<ImageItem> imageList;
}
