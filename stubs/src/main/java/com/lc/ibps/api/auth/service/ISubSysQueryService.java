package com.lc.ibps.api.auth.service;

/**
 * 平台子系统查询服务的替身（stub），由 SubSysQueryServiceImpl 实现。
 */
public interface ISubSysQueryService {

	String getSubsystemListByUser(boolean isSuper, String account);

	/**
	 * @return 列表中父系统不在该列表中的子系统（JSON数组）
	 */
	String getFilterParent(String listJson);

	String get(String id);
}
