package com.lc.ibps.base.web.context;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 平台 RequestContext 的替身（stub），也是第一个过滤器：
 * 为本线程保存请求，请求结束时丢弃并清除当前用户，使其不会带到该线程的下一个请求。
 */
public class RequestContext implements Filter {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

	public static HttpServletRequest getHttpServletRequest() {
		return REQUEST.get();
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		REQUEST.set((HttpServletRequest) request);
		try {
			chain.doFilter(request, response);
		} finally {
			REQUEST.remove();
			ContextUtil.clearCurrentUser();
		}
	}

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void destroy() {
	}
}
