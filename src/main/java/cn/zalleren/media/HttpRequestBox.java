/*
 * Runs HTTP requests through Apache HttpClient behind a lazily created singleton. Any exception
 * thrown while executing is logged through AppLogger instead of reaching the caller.
 */
package cn.zalleren.media;

import android.content.Context;

import cn.zalleren.AppLogger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * sendRequest returns the response, or null when the request fails. Each request gets its own client, so a
 * response left unread never holds up the next one.
 */
public class HttpRequestBox {
	private static HttpRequestBox instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized HttpRequestBox getInstance(Context context) {
		if (instance == null)
			instance = new HttpRequestBox();
		return instance;
	}

	public HttpResponse sendRequest(HttpUriRequest request) {
		try {
			// A new DefaultHttpClient per call means no connection state is shared between
			// requests.
			return new DefaultHttpClient().execute(request);
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return null;
	}
}
