/*
 * Logs the current subject out, expires the remember-me cookie and redirects. When redirect_uri is
 * present, the response_type, client_id and redirect_uri parameters are carried along. preHandle
 * returns false, so the request never continues down the filter chain after the redirect.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.util.CookieUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.session.SessionException;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.LogoutFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 退出系统过滤器。
 */
public class LogoutFilter2 extends LogoutFilter {


	@Override
	protected boolean preHandle(ServletRequest request, ServletResponse response) throws Exception {
		Subject subject = getSubject(request, response);
        // The redirect target is resolved before logout, while the subject still holds its
        // identity.
        String redirectUrl = getRedirectUrl(request, response, subject);
 
        try {		
			// 会话过期时，logout会异常。
			subject.logout();
		} catch (SessionException ise) {
			// A SessionException is only printed, so cookie clearing and the redirect still run.
			ise.printStackTrace();
		}
           // 清除cookie。
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		
		String rememberMeCookieName = AppUtil.getProperty("remember.me.cookie.name", "rememberMe");
		// A null value with max age 0 expires the cookie. Its name comes from
		// remember.me.cookie.name, defaulting to "rememberMe".
		CookieUtil.addCookie(rememberMeCookieName, null, 0, req, resp);
		
        issueRedirect(request, response, redirectUrl);
        // Returning false ends filter processing, since the redirect already completes the
        // response.
        return false;
	}
	
	@Override
	protected void issueRedirect(ServletRequest request, ServletResponse response, String redirectUrl) throws Exception {
		HttpServletRequest httpRequest = (HttpServletRequest)request;
		Map<String, String> queryParams = new HashMap<String, String>();
		// The three parameters are copied only when redirect_uri is non-blank. response_type or
		// client_id can still be null in the map.
		if(StringUtil.isNotBlank(httpRequest.getParameter("redirect_uri"))){
			queryParams.put("response_type", httpRequest.getParameter("response_type"));
			queryParams.put("client_id", httpRequest.getParameter("client_id"));
			queryParams.put("redirect_uri", httpRequest.getParameter("redirect_uri"));
		}
		
		WebUtils.issueRedirect(request, response, redirectUrl, queryParams);
    }
}
