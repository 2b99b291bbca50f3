/*
 * Admits a request when its application path, with the context path removed, matches the patterns
 * of the "anonymousUrls" bean.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.web.util.RegMatchers;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 匿名请求过滤器。
 */
public class AnonymousFilter  extends BaseFilter {
	
	private RegMatchers matchers;
	
	public RegMatchers getMatchers() {
		return matchers;
	}

	public void setMatchers(RegMatchers matchers) {
		this.matchers = matchers;
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
		String url = getPathWithinApplication(request);
		logger.trace("anonymous filter => url => " + url);
		
		HttpServletRequest httpRequest = (HttpServletRequest)request;
		url = removeCtx(url, httpRequest.getContextPath());
		
		// The pattern set is fetched by bean name from the application context on every request.
		RegMatchers anonymousUrls = (RegMatchers) AppUtil.getBean("anonymousUrls");
		return anonymousUrls.isContainUrl(url);
	}
}
