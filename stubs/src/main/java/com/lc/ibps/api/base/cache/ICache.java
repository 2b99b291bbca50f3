package com.lc.ibps.api.base.cache;

/**
 * 平台缓存接口的替身（stub）。
 */
public interface ICache<T> {

	void add(String key, T value, int expireSeconds);

	T getByKey(String key);

	void delByKey(String key);

	boolean containKey(String key);
}
