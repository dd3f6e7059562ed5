/*
 * Fetches a URL into memory with a 10-second connect and read timeout. It returns the whole body,
 * or null for any status other than 200 and for any exception.
 */
package ahu.husee.games.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 简单的HTTP请求
 */
public class HttpUtil {

	private static final int TIMEOUT = 10 * 1000;// 超时

	/**
	 * 请求url，返回响应内容的字节；请求失败或响应码不是200时返回null
	 *
	 * @param method 请求方式，如"get"、"post"
	 */
	public static byte[] getHttpData(String url, String method) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Upper-casing with Locale.US keeps "get" as GET under locales with other case rules,
			// such as Turkish. A null method throws here and is caught, giving null.
			conn.setRequestMethod(method.toUpperCase(Locale.US));
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Every status other than 200 returns null, including 204 and any redirect that is not
			// followed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("getHttpData:" + url + " code:"
						+ conn.getResponseCode());
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally runs after the return value is built, so the array is complete before
			// the stream closes.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
