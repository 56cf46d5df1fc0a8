/*
 * In-memory LRU cache of objects by string key, at most 64 entries.
 */
package com.prinorio.cache;

import android.support.v4.util.LruCache;

/**
 * 应用程序内存缓存
 */
public class MemeryCache extends LruCache<String, Object> {
	public MemeryCache() {
		super(64);
	}
}
