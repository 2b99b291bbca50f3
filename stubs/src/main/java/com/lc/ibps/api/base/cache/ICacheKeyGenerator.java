package com.lc.ibps.api.base.cache;

/**
 * 平台缓存键生成器接口的替身（stub）。
 */
public interface ICacheKeyGenerator {

	CacheKey generate(String key);
}
