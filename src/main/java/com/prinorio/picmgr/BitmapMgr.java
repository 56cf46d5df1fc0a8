package com.prinorio.picmgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.prinorio.BaseApplication;
import com.prinorio.net.NetClient;
import com.prinorio.util.FileUtils;

import java.io.File;

/**
 * 图片管理：图片下载到图片缓存目录，按URL读取
 */
public class BitmapMgr {

	public interface ImageCallback {
		void onLoad(Drawable drawable, String url);
	}

	/**
	 * Returns the cached image now, or null and hands it to callback on the main thread once
	 * downloaded. The flag is false at every call and changes nothing.
	 */
	public static Drawable load(final String url, final ImageCallback callback, boolean flag) {
		Bitmap bitmap = getBitmapFromFile(url);
		if (bitmap != null) {
			return new BitmapDrawable(BaseApplication.appContext.getResources(), bitmap);
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmapToCacheSync(url, false);
				if (loaded != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onLoad(new BitmapDrawable(BaseApplication.appContext.getResources(), loaded), url);
						}
					});
				}
			}
		}.start();
		return null;
	}

	/**
	 * Shows url's image in view, with defaultResId (0 for none) until it is downloaded.
	 */
	public static void loadBitmap(final ImageView view, String url, int defaultResId) {
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		Drawable drawable = load(url, new ImageCallback() {
			@Override
			public void onLoad(Drawable drawable, String url) {
				view.setImageDrawable(drawable);
			}
		}, false);
		if (drawable != null) {
			view.setImageDrawable(drawable);
		}
	}

	/**
	 * Decodes the cache file of url; null when there is none.
	 */
	public static Bitmap getBitmapFromFile(String url) {
		if (url == null || !new File(FileUtils.getImageCacheFileName(url)).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(FileUtils.getImageCacheFileName(url));
	}

	public static void loadImageByUrl(final String url) {
		new Thread() {
			@Override
			public void run() {
				loadBitmapToCacheSync(url, false);
			}
		}.start();
	}

	/**
	 * Downloads url into the image cache unless it is there, on the calling thread, and decodes
	 * it. The flag is false at every call and changes nothing.
	 */
	public static Bitmap loadBitmapToCacheSync(String url, boolean flag) {
		if (url == null) {
			return null;
		}
		File file = new File(FileUtils.getImageCacheFileName(url));
		if (!file.exists()) {
			NetClient.download(url, file);
		}
		return getBitmapFromFile(url);
	}
}
