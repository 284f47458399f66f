// Stand-in for Alibaba OneSDK's com.alibaba.sdk.android.cloud.api.CloudApiService (vendor cloud
// API gateway, not rebuilt): call POSTs the request's string parameters form-encoded to
// <domain>/<apiName> on a background thread and reports on the main thread: HTTP 200 -> onSuccess
// with the body text, another status -> onFailed, an I/O error or timeout -> networkError.
package com.alibaba.sdk.android.cloud.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CloudApiService {
	public void call(ApiRequest request, final ApiRequestCallBack callBack) {
		// The request's values are taken now, before the call returns.
		final String address = request.getDomain() + "/" + request.getApiName();
		final int timeout = request.getTimeout();
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : request.getStringParameters().entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		final byte[] body = form.toString().getBytes();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					try {
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
						final int status = conn.getResponseCode();
						if (status == HttpURLConnection.HTTP_OK) {
							final String text = readAll(conn.getInputStream());
							post(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess(new ApiResponse(text));
								}
							});
						} else {
							final String message = "HTTP " + status + " " + conn.getResponseMessage();
							post(new Runnable() {
								@Override
								public void run() {
									callBack.onFailed(new ApiInvokeException(message));
								}
							});
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					post(new Runnable() {
						@Override
						public void run() {
							callBack.networkError();
						}
					});
				}
			}
		}, "CloudApiService").start();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;)
				buffer.write(chunk, 0, n);
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
