package com.beltenix.mall.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves camera pictures under external storage, in Photo_tattoo/.
 */
public class FileUtils {
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_tattoo/";

	/** Writes the bitmap as SDPATH + name + ".JPG". */
	public static void saveBitmap(Bitmap bm, String name) {
		if (bm == null) {
			return;
		}
		File dir = new File(SDPATH);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
