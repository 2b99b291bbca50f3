/*
 * Wraps a user record as Shiro authentication info. The user's account becomes the first
 * principal, filed under realmName, and the user's password is the credential Shiro matches
 * against. If a run-as source account is set, it is added as a second principal under its own
 * realm name, so one collection carries both identities.
 */
package com.lc.ibps.auth.shiro.authc;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.string.StringUtil;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class ShiroAuthenticationInfo implements AuthenticationInfo {

	private static final long serialVersionUID = 1L;

	private String realmName;
	private String runAsFromRealmName;
	private String runAsFrom;
	
	private User user;

	public String getRealmName() {
		return realmName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public String getRunAsFromRealmName() {
		return runAsFromRealmName;
	}

	public void setRunAsFromRealmName(String runAsFromRealmName) {
		this.runAsFromRealmName = runAsFromRealmName;
	}

	public String getRunAsFrom() {
		return runAsFrom;
	}

	public void setRunAsFrom(String runAsFrom) {
		this.runAsFrom = runAsFrom;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public PrincipalCollection getPrincipals() {
		SimplePrincipalCollection result = new SimplePrincipalCollection();

		// Needs user to be non-null. The account is added first so that it is the primary
		// principal.
		result.add(user.getAccount(), realmName);
		// A null or blank runAsFrom adds nothing. For example, the two-argument constructor always
		// yields a single principal.
		if(StringUtil.isNotBlank(runAsFrom)){
			result.add(runAsFrom, runAsFromRealmName);
		}
		
		return result;
	}

	@Override
	public Object getCredentials() {
		return this.user.getPassword();
	}
	
	public ShiroAuthenticationInfo(String realmName, User user) {
		this.realmName = realmName;
		this.user = user;
	}
	
	public ShiroAuthenticationInfo(String realmName, String runAsFromRealmName, String runAsFrom, User user) {
		this.realmName = realmName;
		this.runAsFromRealmName = runAsFromRealmName;
		this.runAsFrom = runAsFrom;
		this.user = user;
	}
}
