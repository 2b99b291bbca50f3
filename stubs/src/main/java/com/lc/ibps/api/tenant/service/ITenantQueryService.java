package com.lc.ibps.api.tenant.service;

/**
 * 平台租户查询服务的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface ITenantQueryService {

	String getTenantId(String userId);

	/**
	 * @return 用户所属租户ID，逗号分隔
	 */
	String getTenantIds(String userId);
}
