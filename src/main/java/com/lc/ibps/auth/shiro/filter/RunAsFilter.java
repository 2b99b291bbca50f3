/*
 * Admits a request only when the context user is running as another user. Before asking, it turns
 * a plain context user into a ShiroAuthorizationInfo via AuthorizationInfoUtil, so that the run-as
 * state can be read.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.web.context.ContextUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.authz.AuthorizationInfo;

/**
 * 管理员以某个角色身份登录的过滤器。
 */
public class RunAsFilter extends BaseFilter {
	
	private String errorUrl;
	
	@Override
	public String getErrorUrl() {
		return errorUrl;
	}
	
	@Override
	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
		String url = getPathWithinApplication(request);
		logger.trace("runAs filter => url => " + url);
		
		User currUser = ContextUtil.getCurrentUser();
		// Without a context user, access is denied at once.
		if(BeanUtils.isEmpty(currUser)) return false;
		
		// 用户权限发生变化后，过滤时，需重新转换
		if (!(currUser instanceof ShiroAuthorizationInfo)) {
			// Rebuilds the authorization info from the account and installs it in the context, so
			// the cast below sees a ShiroAuthorizationInfo.
			AuthorizationInfo info = AuthorizationInfoUtil.get(currUser.getAccount());
			AuthorizationInfoUtil.set(info);
		}
		
		// Re-read from the context because set may have replaced the user. Access is granted only
		// if this info is non-empty and reports run-as.
		ShiroAuthorizationInfo shiroInfo = (ShiroAuthorizationInfo) ContextUtil.getCurrentUser();
		
		// 当前登录的是否以其他用户的身份在运行。
		return BeanUtils.isNotEmpty(shiroInfo) && shiroInfo.isRunAs();
	}

}
