package com.lc.ibps.stubs;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.realm.Realm;

/**
 * 平台登录认证器的替身（stub）：令牌只交给第一个支持它的 Realm，
 * 使锁定、禁用、过期等异常原样抛给调用者（多 Realm 认证会把它们换成同一个异常）。
 */
public class LoginAuthenticator extends ModularRealmAuthenticator {

	@Override
	protected AuthenticationInfo doAuthenticate(AuthenticationToken token) throws AuthenticationException {
		for (Realm realm : getRealms()) {
			if (realm.supports(token)) {
				return doSingleRealmAuthentication(realm, token);
			}
		}
		return super.doAuthenticate(token);
	}
}
