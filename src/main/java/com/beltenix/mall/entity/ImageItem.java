package com.beltenix.mall.entity;

import android.graphics.Bitmap;

import com.beltenix.mall.utils.ImageHelper;

/**
 * One picture: a camera picture carries its bitmap, an album picture only its path, and its
 * bitmap is then decoded small from that path on first use.
 */
public class ImageItem {
	private String imagePath;
	private String imageName;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			// A grid cell is small: 256 pixels a side.
			bitmap = ImageHelper.getInstance().getImageThumbnail(imagePath, 256, 256);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
