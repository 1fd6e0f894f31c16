package com.beltenix.mall.utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Uploads one file through {@link UploadUtils}; returns the reply, or null when it failed.
 */
public class UploadUtil {

	public static String uploadFile(File file, String url) {
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		try {
			return UploadUtils.post(url, new HashMap<String, String>(), files);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
