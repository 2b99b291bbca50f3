package com.lc.ibps.stubs;

import com.lc.ibps.auth.shiro.authc.ShiroAuthenticationInfo;
import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.auth.shiro.constants.RealmConstants;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthenticatingRealm;

/**
 * 平台登录模块的替身（stub）：用户名密码登录的 Realm，密码按数据中保存的原样比较；
 * 主体放在 "run" 领域下，密码相符后设置当前用户上下文。
 */
public class LoginRealm extends AuthenticatingRealm {

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		// 直接调用：getLoginUser 按这一调用栈深度判断是否来自登录
		DefaultPartyUserPo user = AuthorizationInfoUtil.getLoginUser(((UsernamePasswordToken) token).getUsername());
		if (user == null) {
			throw new UnknownAccountException();
		}
		return new ShiroAuthenticationInfo(RealmConstants.RUN_REALM_NAME, user);
	}

	@Override
	protected void assertCredentialsMatch(AuthenticationToken token, AuthenticationInfo info)
			throws AuthenticationException {
		super.assertCredentialsMatch(token, info);
		AuthorizationInfoUtil.set(AuthorizationInfoUtil.get(((UsernamePasswordToken) token).getUsername()));
	}
}
