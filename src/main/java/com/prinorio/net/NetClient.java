package com.prinorio.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.prinorio.BaseApplication;
import com.prinorio.util.JLog;
import com.uytioo.gamecenter.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the game-center server: every call posts its body as JSON to server_url + api and
 * hands the parsed reply to its listener on the main thread.
 */
public class NetClient {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	public static <T> void request(final String api, final Object body, final Type type,
			final NetSourceListener<T> listener) {
		new Thread() {
			@Override
			public void run() {
				T data = null;
				try {
					String url = BaseApplication.appContext.getString(R.string.server_url) + api;
					data = JSON.parseObject(post(url, JSON.toJSONString(body)), type);
				} catch (Exception e) {
					JLog.i("NetClient", api + " failed: " + e);
				}
				final T result = data;
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.sendMessage(result == null ? FAILURE : SUCCESS, result);
						}
					});
				}
			}
		}.start();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			copy(in, reply);
		}
		return reply.toString("UTF-8");
	}

	/**
	 * Saves url into dest through a file beside it, renamed into place when complete, so dest is
	 * only ever whole; returns false, with nothing left at dest, when the transfer fails.
	 */
	public static boolean download(String url, File dest) {
		File part = null;
		try {
			part = File.createTempFile(dest.getName(), ".part", dest.getParentFile());
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
				copy(in, out);
			}
			return part.renameTo(dest);
		} catch (IOException e) {
			if (part != null) {
				part.delete();
			}
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
