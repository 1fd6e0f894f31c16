/*
 * Builds thumbnails for images and videos and maps image paths into a fixed folder on external
 * storage. Image thumbnails are decoded twice: first for size only, then subsampled and cropped to
 * the target size. The three-argument video form crops a micro-kind thumbnail and then draws a
 * play mark on it through watermarkBitmap. A synchronized lazy getter hands out one shared
 * instance, while the public statics picWidth and picHeight supply the default sizes.
 */
package com.beltenix.mall.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImageHelper {
	/**
	 * Computed once at class load as the external storage root plus a "GOHK" folder and a trailing
	 * separator, so getImageName can append a bare file name.
	 */
	public static String IMG_PATH = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "GOHK"
			+ File.separator;
	private static ImageHelper imageHelper;
	private SharedPreferences adImageList = null;
	/**
	 * Default thumbnail size in pixels. The fields are public and not final, so a change by any
	 * caller alters every later default call.
	 */
	public static int picWidth = 480;
	public static int picHeight = 800;

	public enum FileType {
		JPG, MP4, NONE
	}

	public static synchronized ImageHelper getInstance() {
		if (null == imageHelper) {
			imageHelper = new ImageHelper();
		}
		return imageHelper;
	}

	/**
	 * Unlike the three-argument form, the caller picks the thumbnail kind and no play mark is
	 * drawn. The frame is cropped to width by height, and OPTIONS_RECYCLE_INPUT recycles the
	 * uncropped bitmap.
	 */
	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String videoPath, int width, int height) {
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils
				.createVideoThumbnail(videoPath,
						MediaStore.Images.Thumbnails.MICRO_KIND), width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// A video with no frame to show has no thumbnail to mark.
		if (bitmap != null) {
			bitmap=watermarkBitmap(bitmap);
		}
		return bitmap;
	}

	/**
	 * Passes picWidth for both sides, so the default video thumbnail is square, 480 by 480, while
	 * the default image thumbnail is 480 by 800.
	 */
	public Bitmap getVideoThumbnail(String videoPath) {
		return getVideoThumbnail(videoPath, picWidth, picWidth);
	}

	public Bitmap getImageThumbnail(String imagePath) {
		return getImageThumbnail(imagePath, picWidth, picHeight);
	}

	@SuppressLint("NewApi")
	public Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
		// returns no pixels.
		options.inJustDecodeBounds = true;

		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		// The smaller ratio keeps the decoded image at least as large as the target on both sides.
		// For example, a 1920x1080 file with a 480x800 target gives ratios of 4 and 1, so be is 1.
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// A source smaller than the target gives an integer ratio of 0, which is raised to 1,
		// meaning no subsampling.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// The subsampled image is then cropped and scaled to exactly width by height.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 验证缓存中是否存在文件
	 * 
	 * @param fileName
	 * @return
	 */
	public Boolean existsFile(String fileName) {
		// A file counts as present only when the name is neither null nor "", the file exists, and
		// its length is above zero bytes.
		Boolean exists = false;
		if (null != fileName && !"".equals(fileName)) {
			File f = new File(fileName);
			if (f.exists()) {
				if (f.length() > 0) {
					exists = true;
				}
			}
		}
		return exists;
	}

	@SuppressLint("NewApi")
	public String getImageName(String imagPath) {
		String imgName = null;
		if (null != imagPath && !imagPath.isEmpty()) {
			// Only the text after the last slash is kept, so "a/b/c.jpg" becomes IMG_PATH plus
			// "c.jpg". A path with no slash gives an index of -1, so the whole string is used. A
			// null or empty path returns null.
			int index = imagPath.lastIndexOf("/");
			String name = imagPath.substring(index + 1);
			imgName = IMG_PATH + name;
		}
		return imgName;
	}
	   public  Bitmap getBitmap(String path) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decodes at half width and half height, a quarter of the pixels, without reading the
		// source size first.
		option.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, option);
	    }
	   
	   
	   /**
	    * Copies src onto a new ARGB_8888 bitmap of the same size and leaves src itself unchanged.
	    * It then draws, centred, a white circle of radius 20 under a grey one of radius 18, which
	    * leaves a 2 px white ring, and a white triangle pointing right.
	    */
	   public Bitmap watermarkBitmap(Bitmap src) 
	 {
	     int w = src.getWidth();
	     
	     float ringRadius=20.0f;
	     int h = src.getHeight();
	     float discRadius=18.0f;
	     float mid_x=w/2.0f;
	     float mid_y=h/2.0f;
	    
	     Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888 );
	     Canvas cv = new Canvas( newb ); 
	     Paint p=new Paint();
	     cv.drawBitmap(src,0, 0, null);
	     p.setAntiAlias(true);
	     p.setColor(Color.WHITE);
	     cv.drawCircle(mid_x, mid_y, ringRadius, p);
	     p.setColor(Color.GRAY);
	     cv.drawCircle(mid_x, mid_y, discRadius, p);
	     
	     // With ringRadius at 20, a is 30 and b is 34. The triangle's base therefore sits 4 px left of
	     // centre and its tip 10 px right.
	     float a=ringRadius*1.5f;
	     int b=(int)Math.sqrt(1200.0);
	     
	     
	     float left_x=a+mid_x-b;
	     p.setColor(Color.WHITE);
	     Path path = new Path();
	     // The tip lies on the horizontal centre line, and the base ends sit 10 px above and below
	     // it, so the whole triangle stays inside the 18 px grey disc.
	     path.moveTo(mid_x+ringRadius*0.5f, mid_y);
	     path.lineTo(left_x, mid_y+ringRadius*0.5f);
	     path.lineTo(left_x, mid_y-ringRadius*0.5f);
	     path.close(); //使这些点构成封闭的多边形  
	     cv.drawPath(path, p);
	     
	     cv.save( Canvas.ALL_SAVE_FLAG );
	     cv.restore();
	     return newb;
	 }
	   
}
