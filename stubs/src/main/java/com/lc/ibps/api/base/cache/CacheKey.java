package com.lc.ibps.api.base.cache;

/**
 * 平台缓存键的替身（stub）。
 */
public class CacheKey {

	private final String defKey;

	public CacheKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDefKey() {
		return defKey;
	}
}
