/*
 * Sends a map as a JSON POST body and turns one array-valued field of the JSON reply into a list
 * of maps. Each failure path returns null: a send error, a reply that cannot be decoded, a result
 * code other than "0", a missing or "[]" value under the tag, or a list that cannot be parsed. One
 * shared instance comes from the synchronized lazy getter getResult.
 */
package com.beltenix.mall.utils;

import com.beltenix.mall.http.CustomException;
import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetHttpConnection {
	private static GetHttpConnection getHttpConnection;
	
	public static synchronized GetHttpConnection getResult(){
		if(getHttpConnection==null){
			getHttpConnection=new GetHttpConnection();
		}
		return getHttpConnection;
	}	
	
	//获取一些返回会有数组的接口数据
	public ArrayList<HashMap<String, Object>> getSomthing(HashMap<String, Object> hashMap,String urlOrder,String tag) {
		JSONObject httpMap = new JSONObject(hashMap);
		HttpUtil httpUtil = new HttpUtil();

		try {
			// The body is the whole map written as one JSON object. The reply is read afterwards
			// from the same HttpUtil instance, so getResponse must follow sendHttpPost.
			httpUtil.sendHttpPost(urlOrder,httpMap.toString());
		} catch (CustomException e) {
			e.printStackTrace();
			return null;
		}
		String response = httpUtil.getResponse();
		@SuppressWarnings("unchecked")
		HashMap<String, String> resultHash = new HashMap<String, String>();
		if (response != null) {
			try {
				resultHash = JsonPackage.decodeResponse(response);

			} catch (CustomException e) {
				return null;
			}
		}
		
		// A null response leaves resultHash empty, so the code lookup is null and the method
		// returns null here too.
		if (!("0".equals(resultHash.get(HttpPaseInfo.RESULT_CODE)))){
			return null;
		}
		String resultHashMap = resultHash.get(tag);
		ArrayList<HashMap<String, Object>> arrayList = null;
		// The tag's value is the array's raw JSON text. An empty array under the tag gives null,
		// not an empty list.
		if (resultHashMap != null && !"[]".equals(resultHashMap)) {
			
			arrayList = new ArrayList<HashMap<String, Object>>();
			try {
				arrayList = (ArrayList<HashMap<String, Object>>) JsonPackage
						.getList(resultHashMap);
			} catch (CustomException e) {
				e.printStackTrace();
				return null;
			}
			if (arrayList != null) {
				if ("[]".equals(arrayList)) {
					return null;
				} else {
					return arrayList;
				}
			}
		}
		return null;
	}
		
}
