/*
 * Shiro token for a run-as login. It carries the name to run as and the name it is run from, and
 * exposes the first as the principal and the second as the credentials.
 */
package com.lc.ibps.auth.shiro.token;

import org.apache.shiro.authc.AuthenticationToken;

public class RunAsAuthenticationToken implements AuthenticationToken{
	
	private static final long serialVersionUID = -304631660468682853L;
	protected String runName;
	protected String runAsFromName;

	public RunAsAuthenticationToken(String runName,String runAsFromName) {
		this.runName=runName;
		this.runAsFromName=runAsFromName;
	}

	/**
	 * @return the runName
	 */
	public String getRunName() {
		return runName;
	}

	/**
	 * @param runName the runName to set
	 */
	public void setRunName(String runName) {
		this.runName = runName;
	}

	/**
	 * @return the runAsFromName
	 */
	public String getRunAsFromName() {
		return runAsFromName;
	}

	/**
	 * @param runAsFromName the runAsFromName to set
	 */
	public void setRunAsFromName(String runAsFromName) {
		this.runAsFromName = runAsFromName;
	}

	@Override
	public Object getPrincipal() {
		return runName;
	}

	@Override
	public Object getCredentials() {
		// ShiroRunAsRealm and RunAsCredentialsMatcher read both names through the getters, not
		// through getPrincipal or getCredentials.
		return runAsFromName;
	}

}
