/*
 * Ends the current web session's state and sends the browser onward. Both handlers call clear()
 * first. It resets the session locale, marks the session as logged out, evicts the user's cached
 * current-org and current-position entries, and deletes two cookies. logout then always redirects
 * to /logout.htm. loginRedirect redirects either to the configured login URL or, when not in local
 * mode, to the configured logout URL with authorization-code query parameters.
 */
package com.lc.ibps.web.controller;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.core.annotation.IgnoreScan;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.controller.BaseController;
import com.lc.ibps.base.web.model.CookieOption;
import com.lc.ibps.base.web.model.UrlOption;
import com.lc.ibps.base.web.util.CookieUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.shiro.web.util.WebUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * 
 * <pre>
 * 描述：地址重定向处理
 * </pre>
 */
@Controller
@RequestMapping("/")
@IgnoreScan
public class LogoutController extends BaseController {
	/**
	 * Name of the account-switch cookie that clear() deletes on every logout or login redirect.
	 */
	private static final String SwitchAccount = "origSwitch"; // cookie标志
	@Resource
	private SessionLocaleResolver sessionLocaleResolver;
	
	 
	/**
	 * Any exception thrown while clearing or redirecting is printed and swallowed, so the request
	 * ends without an error status.
	 */
	@RequestMapping("logout")
	@ResponseBody
	public void logout(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
            clear(request, response);
            Map<String, String> queryParams = new HashMap<>();
			// The three parameters are forwarded only when redirect_uri is non-blank;
			// response_type and client_id are copied as given, so they may be null when absent
			// from the request.
			if (StringUtil.isNotBlank(request.getParameter("redirect_uri"))) {
				queryParams.put("response_type", request.getParameter("response_type"));
				queryParams.put("client_id", request.getParameter("client_id"));
				queryParams.put("redirect_uri", request.getParameter("redirect_uri"));
			}
            // Shiro appends the map as query parameters and resolves the path against the
            // application context; an empty map gives the bare logout page.
            WebUtils.issueRedirect(request, response, "/logout.htm", queryParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	@Resource
	private UrlOption urlOption;
	@Resource
	private CookieOption cookieOption;

    /**
     * The locale is read before any session change and its whole string is lowercased, so "zh_CN"
     * becomes a single language tag "zh_cn" rather than a language plus a country.
     */
    private void clear(HttpServletRequest request, HttpServletResponse response) {
        String lang = ContextUtil.getLocale().toString().toLowerCase();
        Locale curLocale = new Locale(lang);
        sessionLocaleResolver.setLocale(request, response, curLocale);

        // getSession() creates a session if none exists, so the logout flag is always set on some
        // session.
        HttpSession session = request.getSession();
        session.removeAttribute("_const_cas_assertion_");
        session.setAttribute("_is_logout_", "1");

        // Both cache keys are derived from the current account while ContextUtil still reports it;
        // for account "admin" the generator receives "current.org:admin" and
        // "current.position:admin", and each generated default key is deleted.
        ICache<PartyEntity> iCache = (ICache) AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
        CacheKey cacheKeyVo;
        cacheKeyVo = cacheKeyGenerator.generate("current.org:" + ContextUtil.getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        iCache.delByKey(userKey);
        cacheKeyVo = cacheKeyGenerator.generate("current.position:" + ContextUtil.getCurrentUserAccount());
        userKey = cacheKeyVo.getDefKey();
        iCache.delByKey(userKey);

        // Deletes the switch cookie and the cookie whose name comes from the injected
        // CookieOption.
        CookieUtil.delCookie(SwitchAccount, request, response);
        CookieUtil.delCookie(cookieOption.getName(), request, response);
    }

	/**
	 * Clears session state, then chooses the target from UrlOption; this method declares
	 * exceptions instead of swallowing them as logout does.
	 */
	@RequestMapping("loginRedirect")
	public void loginRedirect( HttpServletRequest request, HttpServletResponse response) throws Exception{
		clear(request, response);
        // In local mode, the caller's OAuth parameters go to the login URL only when redirect_uri
        // is present; otherwise the caller's parameters are ignored and fixed values are sent.
        if (urlOption.isLocal()) {
			Map<String, String> queryParams = new HashMap<>();
			if (StringUtil.isNotBlank(request.getParameter("redirect_uri"))) {
				queryParams.put("response_type", request.getParameter("response_type"));
				queryParams.put("client_id", request.getParameter("client_id"));
				queryParams.put("redirect_uri", request.getParameter("redirect_uri"));
			}
            WebUtils.issueRedirect(request, response, urlOption.getLoginUrl(), queryParams);
		}else{
			Map<String, String> queryParams = new HashMap<>();
			queryParams.put("response_type", "code");
			queryParams.put("client_id", urlOption.getClientId());
			// The base URL and success URL are concatenated directly, with no separator added
			// between them.
			queryParams.put("redirect_uri", AppUtil.getBaseUrl() + urlOption.getSuccessUrl());
			WebUtils.issueRedirect(request, response, urlOption.getLogoutUrl(), queryParams);
		}
	}
}
