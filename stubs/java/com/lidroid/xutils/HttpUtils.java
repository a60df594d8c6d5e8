// Stand-in for xUtils 2's HttpUtils: real HTTP off the main thread,
// callbacks on the main looper.
package com.lidroid.xutils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	/**
	 * Starts at 0, which HttpURLConnection takes as no timeout at all; the library's default is 15
	 * seconds until configTimeout is called.
	 */
	private int timeout;

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	// Opens url with the cookie store set up (by this class's loading); AbHttpUtil opens its requests here too.
	public static HttpURLConnection open(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	// The answer's body, an error status's too ("" when it has none); AbHttpUtil reads its answers here too.
	public static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each request gets its own thread rather than the library's pool, and only onSuccess or
		// onFailure is ever called, never onStart or onLoading.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					HttpURLConnection conn = open(url);
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getBodyEntity().getContentType());
					OutputStream out = conn.getOutputStream();
					params.getBodyEntity().writeTo(out);
					out.close();
					int status = conn.getResponseCode();
					body = read(conn);
					if (status / 100 != 2) {
						error = new HttpException("HTTP " + status, null);
					}
				} catch (Exception e) {
					error = new HttpException(e.toString(), e);
				}
				final String fBody = body;
				final HttpException fError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fError == null) {
							callBack.onSuccess(new ResponseInfo<String>(fBody));
						} else {
							callBack.onFailure(fError, fError.getMessage());
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
