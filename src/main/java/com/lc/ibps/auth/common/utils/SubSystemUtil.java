/*
 * Tracks the current subsystem by keeping its id in a cookie, whose name comes from the
 * CookieOption bean. Reading looks that id up through ISubSysQueryService and converts the result
 * to SubSystemPo with JacksonUtil. Writing only adds the cookie to the response, so the request
 * being handled still carries the old cookie. A new choice is seen by getCurrentSystem from the
 * next request on.
 */
package com.lc.ibps.auth.common.utils;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.web.model.CookieOption;
import com.lc.ibps.base.web.util.CookieUtil;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.WebUtils;

/**
 * 当前子系统：Cookie 中保存其ID。
 */
public class SubSystemUtil {

	/**
	 * 获取当前子系统，未选择时返回null。
	 */
	public static SubSystemPo getCurrentSystem(HttpServletRequest request) {
		Cookie cookie = WebUtils.getCookie(request, getCookieName());
		if (cookie == null) {
			return null;
		}
		ISubSysQueryService subSysQueryService = AppUtil.getBean(ISubSysQueryService.class);
		// The cookie value is passed as the id without checks, and the service result is mapped
		// onto SubSystemPo.
		return JacksonUtil.getDTO(subSysQueryService.get(cookie.getValue()), SubSystemPo.class);
	}

	/**
	 * 设置当前子系统。
	 */
	public static SubSystemPo setCurrentSystem(SubSystemPo subsystem, HttpServletRequest request,
			HttpServletResponse response) {
		writeCookie(subsystem, request, response);
		return subsystem;
	}

	public static void writeCookie(SubSystemPo subsystem, HttpServletRequest request, HttpServletResponse response) {
		// The subsystem must not be null, because its id is read here.
		CookieUtil.addCookie(getCookieName(), subsystem.getId(), request, response);
	}

	/**
	 * 获取当前子系统别名，未选择时返回null。
	 */
	public static String getCurrentSystemAlias(HttpServletRequest request) {
		SubSystemPo subsystem = getCurrentSystem(request);
		// Null covers both cases, no cookie or no subsystem found, so callers cannot tell them
		// apart.
		return subsystem == null ? null : subsystem.getAlias();
	}

	private static String getCookieName() {
		// The bean is fetched on every call, so reading and writing always use the same configured
		// cookie name.
		return AppUtil.getBean(CookieOption.class).getName();
	}
}
