/*
 * Combines a party user's profile with the Shiro authorization data for that user. The constructor
 * copies the user's bean properties into this object. Roles and string permissions stay null until
 * their setters are called. runAsFrom records the original user when running as someone else.
 */
package com.lc.ibps.auth.shiro.authz;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.Collection;
import java.util.Set;

import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.Permission;
import org.springframework.beans.BeanUtils;

/**
 * 当前用户的授权信息：用户、角色、权限，以及以其他用户身份运行时的原用户。
 */
public class ShiroAuthorizationInfo extends DefaultPartyUserPo implements AuthorizationInfo {

	private static final long serialVersionUID = 1L;

	private Set<String> roles;

	private Set<String> stringPermissions;

	/**
	 * 从哪个用户切换过来，为空时不是切换登录。
	 */
	private String runAsFrom;

	public ShiroAuthorizationInfo(DefaultPartyUserPo user, String runAsFrom) {
		// Only properties with matching readable and writable accessors are copied.
		BeanUtils.copyProperties(user, this);
		// Assigned after the copy, so the constructor argument is the value that stays.
		this.runAsFrom = runAsFrom;
	}

	@Override
	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	@Override
	public Set<String> getStringPermissions() {
		return stringPermissions;
	}

	public void setStringPermissions(Set<String> stringPermissions) {
		this.stringPermissions = stringPermissions;
	}

	@Override
	public Collection<Permission> getObjectPermissions() {
		// Only string permissions are carried, and no object permissions are given.
		return null;
	}

	public String getRunAsFrom() {
		return runAsFrom;
	}

	public void setRunAsFrom(String runAsFrom) {
		this.runAsFrom = runAsFrom;
	}

	/**
	 * 是否以其他用户的身份在运行。
	 */
	public boolean isRunAs() {
		// Both null and an empty string mean a normal login.
		return StringUtil.isNotEmpty(runAsFrom);
	}
}
