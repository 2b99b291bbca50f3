package com.lc.ibps.base.db.id;

import java.util.UUID;

/**
 * 平台ID生成器的替身（stub）。
 */
public class UniqueIdUtil {

	public static String getId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
