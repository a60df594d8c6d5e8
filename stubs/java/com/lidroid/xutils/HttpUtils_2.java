// Stand-in for xUtils 2's HttpUtils (its callers name it HttpUtils_2): real HTTP off the main thread,
// callbacks on the main looper.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils_2 {

	private int timeout;

	static {
		synchronized (CookieHandler.class) {
			if (CookieHandler.getDefault() == null) {
				CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			}
		}
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getBodyEntity().getContentType());
					OutputStream out = conn.getOutputStream();
					params.getBodyEntity().writeTo(out);
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while (in != null && (n = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
					body = bytes.toString("UTF-8");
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
