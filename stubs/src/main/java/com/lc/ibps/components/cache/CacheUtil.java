package com.lc.ibps.components.cache;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * 平台 CacheUtil 的替身（stub）。
 */
public class CacheUtil {

	/**
	 * @return 缓存过期秒数（cache.expire）
	 */
	public static int getExpire() {
		return Integer.parseInt(AppUtil.getProperty("cache.expire", "1800"));
	}
}
