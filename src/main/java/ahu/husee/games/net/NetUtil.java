/*
 * Sends requests to a server over HTTP and SOAP and returns the reply as text or as a raw
 * response. The constructor builds one pooled, thread-safe HTTP client that executePost,
 * executeGet and both execute overloads share, so connections are reused across calls and threads.
 * The form POST and the query-string GET try up to three times and return null when no try gets a
 * 200, execute sends once and returns the raw response, and SendRequest uses a separate SOAP
 * transport that returns an empty string on any failure.
 */
package ahu.husee.games.net;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class NetUtil {
	private HttpClient mHttpClient = null;

	public NetUtil(Context context) {
		this.mHttpClient = getHttpClient();
	}

	/**
	 * Returns the body of the first 200 reply as a string, or null when all three tries fail; a
	 * 200 reply with no body also gives null and ends the loop without a retry. A null map throws
	 * before any request is sent.
	 */
	public String executePost(String url, HashMap<String, String> params) {
		String str = null;
		// The pairs are built once, before the loop, so every retry sends the same fields, in the
		// HashMap's iteration order.
		CopyOnWriteArrayList<BasicNameValuePair> pair = new CopyOnWriteArrayList<BasicNameValuePair>();
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String dictKey = entry.getKey();
			String dictVal = entry.getValue();
			pair.add(new BasicNameValuePair(dictKey, dictVal));
		}

		// up to three attempts; a non-200 status or an I/O error retries
		for (int i = 0; i < 3; ++i) {
			try {
				HttpPost post = new HttpPost(url);
				post.addHeader("Authorization",
						"Bearer YOUR_API_KEY");

				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						pair, "UTF-8");
				post.setEntity(formEntity);
				System.out.println(params.keySet());
				HttpResponse response = mHttpClient.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				if (200 != statusCode) {
					// Aborting drops the unread reply so its connection goes back to the pool
					// before the next try.
					post.abort();
					System.out.println(url + " code:" + statusCode
							+ " ERROR!");
					continue;
				}

				HttpEntity entity = response.getEntity();
				if (entity != null) {

					str = EntityUtils.toString(entity, "UTF-8");
					// Reading the body in full and then consuming it lets the connection manager
					// reuse the connection.
					entity.consumeContent();
				}
				break;

			} catch (IOException e) {
				// An I/O error, including a timeout after 115 seconds, moves on to the next try;
				// after the third, null is returned.
				System.out.println(url + " ERROR! "
						+ e.getMessage());
			}
		}
		return str;
	}

	/**
	 * Same retry rules and return values as executePost, but the params go into the query string.
	 */
	public String executeGet(String url, HashMap<String, String> params) {
		String str = null;
		String urlParams = "";
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String dictKey = entry.getKey();
			String dictVal = entry.getValue();
			// Each pair gets a leading &, e.g. {a=1, b=x y} gives &a=1&b=x%20y, in HashMap order.
			urlParams = urlParams + "&" + Uri.encode(dictKey) + "=" + Uri.encode(dictVal);
		}

		if (!urlParams.equals("")) {
			// The first & is always the added leading one because Uri.encode escapes any & inside
			// keys and values, so the example becomes ?a=1&b=x%20y; an empty map leaves url
			// unchanged.
			urlParams = urlParams.replaceFirst("&", "?");
			url = url + urlParams;
		}

		System.out.println(url);
		// up to three attempts; a non-200 status or an I/O error retries
		for (int i = 0; i < 3; ++i) {
			try {
				HttpGet request = new HttpGet(url);
				HttpResponse response = mHttpClient.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				if (200 != statusCode) {
					request.abort();
					System.out.println(url + " code:" + statusCode
							+ " ERROR!");
					continue;
				}

				HttpEntity entity = response.getEntity();
				if (entity != null) {

					str = EntityUtils.toString(entity, "UTF-8");
					entity.consumeContent();
				}
				break;

			} catch (IOException e) {
				System.out.println(url + " ERROR! "
						+ e.getMessage());
			}
		}
		return str;
	}

	public HttpResponse execute(String url) {
		return execute(url, 0L);
	}

	/**
	 * Sends one GET with no retry and returns the response whatever its status, or null on an I/O
	 * error; the caller must read or consume the entity so the pooled connection is released.
	 */
	public HttpResponse execute(String url, long startPoint) {
		HttpResponse response = null;
		HttpGet request = new HttpGet(url);
		// A positive startPoint asks for the resource from that byte on, e.g. 1024 gives
		// bytes=1024-; zero or a negative value fetches the whole resource.
		if (startPoint > 0L)
			request.addHeader("Range", "bytes=" + startPoint + "-");
		try {
			response = mHttpClient.execute(request);
		} catch (IOException e) {
			System.out.println(url + " execute error :" + e.getMessage());
		}

		return response;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private HttpClient getHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 115000);
		HttpConnectionParams.setSoTimeout(params, 115000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Redirects are not followed, so a 3xx reaches executePost and executeGet as a non-200
		// status, is retried, and ends as null.
		HttpClientParams.setRedirecting(params, false);
		// At most 20 connections to one host and port; the total cap of 1000 matters only across
		// many hosts.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		connPerRoute.setDefaultMaxPerRoute(20);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		ConnManagerParams.setTimeout(params, 115000L);
		ConnManagerParams.setMaxTotalConnections(params, 1000);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/Android");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
				params, registry);
		return new DefaultHttpClient(connManager, params);
	}

	/**
	 * Calls a SOAP 1.1 method once and returns the response as text; a transport error, an XML
	 * parse error or a SOAP fault is printed and gives an empty string rather than null.
	 */
	public String SendRequest(String MethodName, SoapObject request,
			String ServerUrl) {
		String result = "";
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.encodingStyle = HTTP.UTF_8;
		envelope.bodyOut = request;
		AndroidHttpTransport ht = new AndroidHttpTransport(ServerUrl);
		ht.debug = false;
		// Registering MarshalBase64 lets byte array properties be sent and read as base64.
		MarshalBase64 mb64 = new MarshalBase64();
		mb64.register(envelope);
		try {
			ht.call(MethodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return result;
		}
		try {
			result = envelope.getResponse().toString();
			System.out.println(result);
		} catch (SoapFault e) {
			e.printStackTrace();
			return result;
		}

		return result;

	}

}
