package com.prinorio.local.cache;

import com.prinorio.BaseApplication;
import com.prinorio.util.FileUtils;

import java.io.File;

/**
 * 本地文本缓存：每个key对应应用缓存目录下的一个文件
 */
public abstract class AbstractCache {

	/**
	 * Reads the text cached under key off the main thread and hands it, or null when nothing is
	 * cached, to parserCacheData on that thread.
	 */
	public void readCache(final String key) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(BaseApplication.appContext.getCacheDir(), key);
				parserCacheData(key, FileUtils.readString(file.getPath()));
			}
		}.start();
	}

	protected abstract void parserCacheData(String key, String data);
}
