package com.lc.ibps.api.auth.service;

/**
 * 平台资源查询服务的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface IResourcesQueryService {

	/**
	 * @return 超级用户为全部资源URL，否则为用户角色的资源URL（JSON数组）
	 */
	String findUrlSetByUserId(String userId, boolean isSuper);
}
