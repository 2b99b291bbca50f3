package com.lc.ibps.common.log.utils;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.RequestUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.LoggerFactory;

/**
 * 平台日志模块的替身（stub）：每次登录写一行日志。
 */
public class LogUtils {

	public static void saveLogForLogin(HttpServletRequest request, String type, Exception e) {
		LoggerFactory.getLogger(LogUtils.class).info("{} account={} ip={} error={}", type,
				ContextUtil.getCurrentUserAccount(), RequestUtil.getIpAddr(request), e == null ? null : e.getMessage());
	}
}
