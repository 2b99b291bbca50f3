package com.lc.ibps.components.cache;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;

/**
 * 平台缓存键生成器的替身（stub）：给键加上前缀。
 */
public class PrefixCacheKeyGenerator implements ICacheKeyGenerator {

	private static final String PREFIX = "ibps:";

	@Override
	public CacheKey generate(String key) {
		return new CacheKey(PREFIX + key);
	}
}
