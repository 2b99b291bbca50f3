package com.lc.ibps.components.cache;

import com.lc.ibps.api.base.cache.ICache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台缓存（Redis 等）的替身（stub）：进程内缓存，按过期秒数失效，0 或负数为不过期。
 */
public class MemoryCache<T> implements ICache<T> {

	private final Map<String, Object[]> entries = new ConcurrentHashMap<String, Object[]>();

	@Override
	public void add(String key, T value, int expireSeconds) {
		long expireAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : Long.MAX_VALUE;
		entries.put(key, new Object[] { value, expireAt });
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getByKey(String key) {
		Object[] entry = entries.get(key);
		if (entry == null || (Long) entry[1] < System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return (T) entry[0];
	}

	@Override
	public void delByKey(String key) {
		entries.remove(key);
	}

	@Override
	public boolean containKey(String key) {
		return getByKey(key) != null;
	}
}
