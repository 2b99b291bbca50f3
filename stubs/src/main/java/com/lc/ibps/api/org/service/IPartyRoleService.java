package com.lc.ibps.api.org.service;

/**
 * 平台角色服务的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface IPartyRoleService {

	/**
	 * @return 账号所属角色别名的JSON数组
	 */
	String findAliasSetByUserAccountJson(String account);
}
