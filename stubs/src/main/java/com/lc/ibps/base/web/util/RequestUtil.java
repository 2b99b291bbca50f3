package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台 RequestUtil 的替身（stub）。
 */
public class RequestUtil {

	/**
	 * @return X-Forwarded-For 的第一个地址，没有时为远程地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		return StringUtil.isBlank(forwarded) ? request.getRemoteAddr() : forwarded.split(",")[0].trim();
	}

	/**
	 * @return 请求参数，没有时为""
	 */
	public static String getString(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? "" : value;
	}
}
