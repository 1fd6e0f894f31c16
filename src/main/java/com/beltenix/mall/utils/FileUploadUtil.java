/*
 * Posts form fields and files to a URL through one lazily created shared instance. The upload
 * counts as a success only when the decoded JSON reply has a "Result" value of "0".
 */
package com.beltenix.mall.utils;

import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.JsonPackage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FileUploadUtil {
	private static FileUploadUtil fileUploadUtil;
	
	public static synchronized FileUploadUtil getResult() {
		if(fileUploadUtil==null){
			fileUploadUtil=new FileUploadUtil();
		}
		return fileUploadUtil;
	}
	
	//上传文件类
		public boolean UploadFiles(String url,HashMap map,HashMap<String, File> files) {
			String response=null;
			try {
				response=UploadUtils.post(url, map, files);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> resultHash = new HashMap<String, String>();
			if (response != null) {
				try {
					resultHash = JsonPackage.decodeResponse(response);
				} catch (CustomException e) {
					return false;
				}
			}
			// An IO failure leaves response null, so resultHash stays empty, the lookup gives null
			// and the method returns false. A reply that cannot be decoded returns false before
			// this line.
			return "0".equals(resultHash.get("Result"));
		}		
		
}
