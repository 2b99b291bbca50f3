/*
 * Base class for Shiro access-control filters. It gives each subclass a logger, an optional error
 * URL and a helper that strips the context path. On denial it redirects to the error URL if one is
 * set, or to login otherwise.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.web.filter.AccessControlFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 过滤器基类。
 */
public abstract class BaseFilter extends AccessControlFilter {

	/**
	 * getClass() names the logger after the concrete subclass.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	private String errorUrl;

	public String getErrorUrl() {
		return errorUrl;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	/**
	 * 去掉url开头的上下文路径。
	 */
	protected String removeCtx(String url, String contextPath) {
		// For example, url "/ctx/a" with contextPath "/ctx" gives "/a". An empty contextPath
		// returns url unchanged, and url must not be null.
		if (StringUtil.isNotEmpty(contextPath) && url.startsWith(contextPath)) {
			return url.substring(contextPath.length());
		}
		return url;
	}

	/**
	 * 拒绝访问：已响应（如已重定向）时不再处理；有错误页时转到错误页，否则保存请求并转到登录页。
	 */
	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		if (!response.isCommitted()) {
			if (StringUtil.isNotEmpty(getErrorUrl())) {
				WebUtils.issueRedirect(request, response, getErrorUrl());
			} else {
				saveRequestAndRedirectToLogin(request, response);
			}
		}
		// Always false, so the filter chain stops here.
		return false;
	}
}
