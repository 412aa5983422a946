package com.elletro.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import android.util.Log;

/**
 * Calls the booking web service: the .asmx methods by POST of a JSON object, answered {"d": value},
 * and app_utils.aspx by GET. The system property booking.server, when set, takes every request to
 * that server, keeping the URL's path and query.
 */
public class HttpHelper {

	private static String toServer(String url) throws Exception {
		String server = System.getProperty("booking.server");
		return server == null ? url : server + new URL(url).getFile();
	}

	/** Opens url, as a POST of body when there is one, else as a GET; ImageUtil downloads through it too. */
	public static InputStream open(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(30000);
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
		}
		return conn.getInputStream();
	}

	private String request(String url, String body) throws Exception {
		InputStream is = open(url, body);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}

	public Object HttpGetValue(String url) {
		return HttpGetValue(url, new JSONObject());
	}

	public Object HttpGetValue(String url, Map<String, Object> params) {
		return HttpGetValue(url, new JSONObject(params));
	}

	/** The value that the service answers, or null when the call fails. */
	public Object HttpGetValue(String url, JSONObject params) {
		try {
			return new JSONObject(request(url, params.toString())).get("d");
		} catch (Exception e) {
			Log.i("HttpGetValue", url + ": " + e);
			return null;
		}
	}

	/** The body of the answer, or null when the call fails. */
	public String HttpGetEntity(String url) {
		try {
			return request(url, null);
		} catch (Exception e) {
			Log.i("HttpGetEntity", url + ": " + e);
			return null;
		}
	}
}
