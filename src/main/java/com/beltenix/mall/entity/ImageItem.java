package com.beltenix.mall.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// A grid cell is small: decode at most about 256 pixels a side.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
