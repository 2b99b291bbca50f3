/*
 * Serves as the credentials matcher for run-as tokens: it compares no credentials. It loads the
 * authorization info of the run-as user, records the name it is run from, stores the info back
 * through AuthorizationInfoUtil and reports a match.
 */
package com.lc.ibps.auth.shiro.matcher;

import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.auth.shiro.token.RunAsAuthenticationToken;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;

@SuppressWarnings("deprecation")
public class RunAsCredentialsMatcher implements CredentialsMatcher {
	@Override
	public boolean doCredentialsMatch(AuthenticationToken authenticationToken, AuthenticationInfo authenticationInfo) {
		// The cast throws ClassCastException for any token that is not a RunAsAuthenticationToken.
		RunAsAuthenticationToken token=(RunAsAuthenticationToken)authenticationToken;
		String username = token.getRunName();
		String fromName = token.getRunAsFromName();
		//获取授权信息
		AuthorizationInfo authorizationInfo=AuthorizationInfoUtil.get(username);
		((ShiroAuthorizationInfo)authorizationInfo).setRunAsFrom( fromName);
		AuthorizationInfoUtil.set(authorizationInfo);
		return true;
	}

}
