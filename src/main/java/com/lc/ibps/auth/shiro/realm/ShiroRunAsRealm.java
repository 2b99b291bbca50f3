/*
 * Shiro realm that handles only run-as tokens. Authentication looks up the user named by the token
 * and rejects locked, inactive, disabled or expired accounts. It then refreshes the cached
 * authorization info with the run-as-from name and builds authentication info that carries both
 * realm names. Authorization reads the run name and the run-as-from name back from the principals
 * grouped under those two realm names and refreshes the same info. Both paths leave
 * AuthorizationInfoUtil holding info tagged with the source name.
 */
package com.lc.ibps.auth.shiro.realm;

import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.auth.shiro.authc.ShiroAuthenticationInfo;
import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.auth.shiro.constants.RealmConstants;
import com.lc.ibps.auth.shiro.exception.InactiveException;
import com.lc.ibps.auth.shiro.token.RunAsAuthenticationToken;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.Collection;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

@SuppressWarnings("deprecation")
public class ShiroRunAsRealm extends AuthorizingRealm {
		
	@Override
	public boolean supports(AuthenticationToken token) {
		return token instanceof RunAsAuthenticationToken;
	}
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		String username = null;
		String runAsFromName=null;
		
		// Only the first principal under each realm name is used; if there is none, the name stays
		// null and is passed on as null.
		Collection<String> runC = principals.fromRealm(RealmConstants.RUN_REALM_NAME);
		if (runC.iterator().hasNext()) {
			username = runC.iterator().next();
		}
		
		Collection<String> runAsFrom = principals.fromRealm(RealmConstants.RUN_AS_FROM_REALM_NAME);
		if (runAsFrom.iterator().hasNext()) {
			runAsFromName = runAsFrom.iterator().next();
		}
		// The cast assumes AuthorizationInfoUtil returns a ShiroAuthorizationInfo; any other type
		// throws ClassCastException.
		AuthorizationInfo info=AuthorizationInfoUtil.get(username);
		((ShiroAuthorizationInfo)info).setRunAsFrom( runAsFromName);
		AuthorizationInfoUtil.set(info);
		return info;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		RunAsAuthenticationToken authToken = (RunAsAuthenticationToken) token;
		//获取用户的Principal，并转化为用户名
		String username = authToken.getRunName();
		String fromName = authToken.getRunAsFromName();
		ShiroAuthenticationInfo authenticationInfo=null;
		
		DefaultPartyUserPo user = null;
		try {
			// An OrgException from the lookup is rethrown as a plain AuthenticationException that
			// carries only its message.
			user = AuthorizationInfoUtil.getLoginUser(username);
		} catch (OrgException e) {
			throw new AuthenticationException(e.getMessage());
		}
		if (user != null) {
			// The status checks run in this order, so the first matching status decides which
			// exception Shiro sees; any other status passes.
			if(UserStatus.LOCKED.getValue().equals(user.getStatus())) {
				throw new LockedAccountException();
			}
			if(UserStatus.INACTIVE.getValue().equals(user.getStatus())) {
				throw new InactiveException();
			}
			if(UserStatus.DISABLED.getValue().equals(user.getStatus())) {
				throw new DisabledAccountException();
			}
			if(UserStatus.EXPIRED.getValue().equals(user.getStatus())) {
				throw new ExpiredCredentialsException();
			}
			//获取授权信息
			AuthorizationInfo authorizationInfo=AuthorizationInfoUtil.get(username);
			((ShiroAuthorizationInfo)authorizationInfo).setRunAsFrom( fromName);
			AuthorizationInfoUtil.set(authorizationInfo);
			// The realm names given here are the ones doGetAuthorizationInfo later reads
			// principals from.
			authenticationInfo=new  ShiroAuthenticationInfo(RealmConstants.RUN_REALM_NAME,RealmConstants.RUN_AS_FROM_REALM_NAME,fromName,user);
			return authenticationInfo;
		} else {
			throw new UnknownAccountException();
		}
	}
}
