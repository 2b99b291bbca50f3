package com.lc.ibps.base.core.util.string;

/**
 * 平台 StringValidator 的替身（stub）。
 */
public class StringValidator {

	/**
	 * @return 是否为11位的大陆手机号码
	 */
	public static boolean isMobile(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}
}
