/*
 * Lets through any subject that is authenticated or remembered. For a remembered subject with no
 * context user yet, it first rebuilds the context from the remembered principal through
 * AuthorizationInfoUtil, so later filters see a loaded user.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.base.web.context.ContextUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.UserFilter;
import org.slf4j.LoggerFactory;

/**
 * 记住我过滤器。
 */
public class RememberMeFilter extends UserFilter {

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
		Subject subject = getSubject(request, response);
		
		// SSO，第三方登录未不保存cookie,登录过后，每次刷新url路径，在shiro框架中还是会走中间的多个filter，所以这里判断如果上一次已经登录过，直接在这里做判断
		User currUser = ContextUtil.getCurrentUser();
				
		// The reload happens only when the subject is remembered but not authenticated and no
		// context user exists. This avoids repeating the lookups once the context is filled.
		if (!subject.isAuthenticated() && subject.isRemembered() && currUser == null){
			String username = String.valueOf(subject.getPrincipal());
			LoggerFactory.getLogger(this.getClass()).debug("RememberMeFilter=====================>isAccessAllowed {}.", username); 
			
			// 根据记住的用户名重新加载上下文用户信息
			AuthorizationInfo info = AuthorizationInfoUtil.get(username);
			AuthorizationInfoUtil.set(info);
		}
		// Authenticated or remembered subjects pass. An anonymous subject is denied, and
		// UserFilter then handles the denial.
		return subject.isAuthenticated() || subject.isRemembered();
	}
}
