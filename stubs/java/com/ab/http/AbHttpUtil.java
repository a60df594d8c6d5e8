// Stand-in for AndBase's AbHttpUtil: real HTTP off the main thread, callbacks on the main looper.
package com.ab.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

public class AbHttpUtil {

	private static final String BOUNDARY = "AbHttpUtilBoundary7d4a6d158c9";
	private static AbHttpUtil instance;
	private boolean debug;

	/**
	 * The context is not used in this stub, whereas AndBase's AbHttpUtil passes it to the HTTP
	 * client it builds.
	 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void get(String url, AbStringHttpResponseListener listener) {
		request(url, null, listener);
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request(url, params, listener);
	}

	private void request(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = HttpUtils.open(url);
					if (params != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						byte[] data = params.files.isEmpty() ? form(params) : multipart(params);
						conn.setRequestProperty("Content-Type", params.files.isEmpty()
								? "application/x-www-form-urlencoded; charset=UTF-8"
								: "multipart/form-data; boundary=" + BOUNDARY);
						conn.setFixedLengthStreamingMode(data.length);
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
					}
					status = conn.getResponseCode();
					body = HttpUtils.read(conn);
					if (status / 100 != 2) {
						error = new IOException("HTTP " + status);
					}
				} catch (Exception e) {
					error = e;
				}
				if (debug) {
					Log.d("AbHttpUtil", url + " -> " + status + " " + body, error);
				}
				final int fStatus = status;
				final String fBody = body;
				final Throwable fError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fError == null) {
							listener.onSuccess(fStatus, fBody);
						} else {
							listener.onFailure(fStatus, fBody, fError);
						}
						listener.onFinish();
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static byte[] form(AbRequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static byte[] multipart(AbRequestParams params) throws IOException {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, BOUNDARY, StandardCharsets.UTF_8);
		for (Map.Entry<String, String> entry : params.params.entrySet()) {
			entity.addPart(entry.getKey(), new StringBody(entry.getValue()));
		}
		for (Map.Entry<String, ArrayList<File>> entry : params.files.entrySet()) {
			for (File file : entry.getValue()) {
				entity.addPart(entry.getKey(), new FileBody(file, params.contentTypes.get(entry.getKey())));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		return out.toByteArray();
	}
}
