/*
 * Builds a multipart/form-data POST by hand. Each form field becomes one text part and each file
 * one part streamed from disk. All parts are separated by a random boundary and closed by a final
 * boundary marker. A reply other than 200 gives null, and a 200 reply body is read whole and
 * decoded as UTF-8. Connection or I/O failures are thrown as IOException.
 */
package com.beltenix.mall.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Posts form fields and files to a URL as multipart/form-data and returns the reply body.
 */
public class UploadUtils {
	private static final String LINE_END = "\r\n";

	public static String post(String url, HashMap params, HashMap<String, File> files) throws IOException {
		// A random UUID serves as the boundary, so file content is unlikely to contain it.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Object entry : params.entrySet()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
				// Keys and values go in through string concatenation, so a null value is sent as
				// the text "null".
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + e.getKey() + "\""
						+ LINE_END + LINE_END + e.getValue() + LINE_END).getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				// Copies the file in 8 KB chunks rather than loading it into memory.
				InputStream in = new FileInputStream(e.getValue());
				byte[] chunk = new byte[8192];
				for (int n; (n = in.read(chunk)) != -1;) {
					out.write(chunk, 0, n);
				}
				in.close();
				// The line end after the file bytes ends the part before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The closing marker is the boundary with two trailing dashes. Without it the body is
		// incomplete.
		out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();
		// The request body is fully written before the status is read. A status other than 200
		// returns null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			reply.write(chunk, 0, n);
		}
		in.close();
		conn.disconnect();
		return reply.toString("UTF-8");
	}
}
