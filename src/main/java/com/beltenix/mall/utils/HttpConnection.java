/*
 * Sends a map as a JSON POST body to the named endpoint and reports only whether the decoded
 * reply's result code equals "0". No data from the reply is returned. One shared instance comes
 * from the synchronized lazy getter getResult.
 */
package com.beltenix.mall.utils;

import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;

import java.util.HashMap;

import org.json.JSONObject;

public class HttpConnection {
	private static HttpConnection httpConnection;
	
	public static synchronized HttpConnection getResult() {
		if(httpConnection==null){
			httpConnection=new HttpConnection();
		}
		return httpConnection;
	}	
	
	//获取一些不需要返回的接口数据
			public boolean getSomthing(HashMap<String, Object> hashMap,String doName) {
				JSONObject httpMap = new JSONObject(hashMap);
				HttpUtil httpUtil = new HttpUtil();

				try {
					httpUtil.sendHttpPost(doName, httpMap.toString());
				} catch (CustomException e) {
					e.printStackTrace();
					return false;
				}
				String response = httpUtil.getResponse();
				@SuppressWarnings("unchecked")
				HashMap<String, String> resultHash = new HashMap<String, String>();
				if (response != null) {
					try {
						resultHash = JsonPackage.decodeResponse(response);

					} catch (CustomException e) {
						return false;
					}
				}
				// A send error or a reply that cannot be decoded has already returned false. A
				// null response leaves resultHash empty, so the code is null and the result is
				// false.
				return ("0".equals(resultHash.get(HttpPaseInfo.RESULT_CODE)));
			}
			
}
