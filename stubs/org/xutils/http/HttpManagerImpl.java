package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for xUtils3's HTTP manager (org.xutils.http.HttpManagerImpl, what x.http() hands out): POSTs
 * the request on a worker thread and answers on the main thread, onSuccess(body as a String, the type
 * its caller asks for) or onError(ex, false), then onFinished(). A POST is never cached, so onCache is
 * not called.
 */
public class HttpManagerImpl {
	@SuppressWarnings("unchecked")
	public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					final String result = send(params);
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess((T) result);
							callback.onFinished();
						}
					});
				} catch (final Exception ex) {
					main.post(new Runnable() {
						public void run() {
							callback.onError(ex, false);
							callback.onFinished();
						}
					});
				}
			}
		}.start();
	}

	private static String send(RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("response code " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
