package com.lc.ibps.base.web.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 平台 CookieUtil 的替身（stub）。
 */
public class CookieUtil {

	public static void addCookie(String name, String value, HttpServletRequest req, HttpServletResponse resp) {
		addCookie(name, value, -1, req, resp);
	}

	public static void addCookie(String name, String value, int maxAge, HttpServletRequest req,
			HttpServletResponse resp) {
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(maxAge);
		cookie.setPath(req.getContextPath().isEmpty() ? "/" : req.getContextPath());
		cookie.setHttpOnly(true);
		resp.addCookie(cookie);
	}

	public static void delCookie(String name, HttpServletRequest req, HttpServletResponse resp) {
		addCookie(name, null, 0, req, resp);
	}
}
