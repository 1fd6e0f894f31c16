package com.example.boluo;

import com.beltenix.mall.http.HttpPaseInfo;
import com.beltenix.mall.http.HttpUtil;
import com.beltenix.mall.http.JsonPackage;

import java.util.HashMap;

import org.json.JSONObject;

import travelbms.TravelBmsServer;

/** Starts the TravelBMS stand-in once for the test JVM and points the app at it through travelbms.url. */
public final class Backend {
	private Backend() {
	}

	public static String start() {
		synchronized (System.class) {
			String url = System.getProperty("travelbms.url");
			if (url == null) {
				try {
					url = new TravelBmsServer(0).baseUrl();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				System.setProperty("travelbms.url", url);
			}
			return url;
		}
	}

	/** One call through the app's own http layer. */
	public static HashMap<String, String> call(String functionId, Object... keysAndValues) throws Exception {
		start();
		JSONObject params = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpUtil http = new HttpUtil();
		http.sendHttpPost(functionId, params.toString());
		return JsonPackage.decodeResponse(http.getResponse());
	}

	/** Writes a small picture of one colour, as a camera or the album would hold it. */
	public static java.io.File picture(java.io.File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Uploads a small picture through the app's UploadUtil; returns the upload reply. */
	public static HashMap<String, String> upload(String userId, int type, int color) throws Exception {
		java.io.File file = picture(java.io.File.createTempFile("pic", ".png"), color);
		start();
		return JsonPackage.decodeResponse(com.beltenix.mall.utils.UploadUtil.uploadFile(file,
				HttpPaseInfo.SERVICE_UPLOAD_IMAGE_URL + "?type=" + type + "&userId=" + userId));
	}

	private static int mobiles = 0;

	/** Registers a new user with the code the stand-in sent; returns the reply's userInfo record. */
	public static HashMap<String, Object> register(String userName, String password) throws Exception {
		String mobile;
		synchronized (System.class) {
			mobile = String.format("139%08d", (System.nanoTime() / 1000 + ++mobiles) % 100000000L);
		}
		call("us.getVerifCode", "mobile", mobile);
		HashMap<String, String> reply = call("us.register", "mobile", mobile, "userName", userName, "password", password,
				"verifCode", TravelBmsServer.lastCode(mobile), "gender", "1", "email", "");
		return JsonPackage.getList(reply.get("userInfo")).get(0);
	}
}
