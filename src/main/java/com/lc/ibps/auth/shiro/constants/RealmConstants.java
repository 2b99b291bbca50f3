/*
 * Holds the realm names that label run-as principals. It cannot be instantiated.
 */
package com.lc.ibps.auth.shiro.constants;

public class RealmConstants {

	private RealmConstants(){
		
	}
	
	/**
	 * 以其他用户身份运行，用于领域名称。
	 */
	public static final String RUN_REALM_NAME = "run";
	
	/**
	 * 从哪个用户启动运行，用于领域名称。
	 */
	public static final String RUN_AS_FROM_REALM_NAME = "runAsFrom";
}
