/*
 * The body is sent as UTF-8 form data. A non-200 reply or any I/O failure becomes a
 * CustomException, and the reply is kept only when the whole body was read.
 */
package com.beltenix.mall.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts one call to {@link HttpPaseInfo#SERVICE_URL} as the form fields functionId and jsonText,
 * synchronously, and keeps the reply body. Callers run it on a worker thread.
 */
public class HttpUtil {
	private String response;

	public void sendHttpPost(String functionId, String jsonText) throws CustomException {
		// Cleared first, so after a failed call getResponse gives null rather than the previous
		// reply.
		response = null;
		HttpURLConnection conn = null;
		try {
			// Both values are URL-encoded; for example, "a b&c" is sent as "a+b%26c", so an '&' in
			// the JSON cannot split the form.
			byte[] body = ("functionId=" + URLEncoder.encode(functionId, "UTF-8") + "&jsonText="
					+ URLEncoder.encode(jsonText, "UTF-8")).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(HttpPaseInfo.SERVICE_URL).openConnection();
			// The limits are 10 s to connect and 20 s per read; a timeout is an IOException and so
			// becomes the connection error below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// This CustomException is not an IOException, so it passes the catch below unchanged
			// and keeps its server-request message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new CustomException(HttpPaseInfo.ERROR_SERVER_REQUEST);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			response = buffer.toString("UTF-8");
		} catch (java.io.IOException e) {
			throw new CustomException(HttpPaseInfo.ERROR_SERVER_CONNECTION, e);
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String getResponse() {
		return response;
	}
}
