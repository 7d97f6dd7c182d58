/*
 * Sends form-encoded POST requests with a 5 s connect and 10 s read timeout, and returns the
 * response stream only on HTTP 200.
 */
package com.ixvevio.recruitstudentsclient.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具
 */
public class HttpTools {
	private static HttpTools mHttpTools = null;

	public static HttpTools getInstance() {
		if (mHttpTools == null) {
			mHttpTools = new HttpTools();
		}
		return mHttpTools;
	}

	/**
	 * 以表单形式POST参数，参数值按enc编码
	 * @return 返回码为200时的响应流，否则为null
	 */
	public InputStream sendPostRequest(String path, HashMap<String, String> params, String enc) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are URL-encoded with enc, while keys go in as they are; parameter order
			// follows the HashMap, and a null value makes URLEncoder.encode throw.
			sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), enc));
		}
		byte[] body = sb.toString().getBytes();
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The length is the byte count of the encoded body, not its character count.
		conn.setRequestProperty("Content-Length", String.valueOf(body.length));
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
		if (conn.getResponseCode() == 200) {
			// The caller reads and closes this stream; the connection is not disconnected here.
			return conn.getInputStream();
		}
		return null;
	}
}
