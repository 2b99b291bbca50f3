package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

import java.util.List;

/**
 * 平台角色仓库的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface DefaultPartyRoleRepository {

	/**
	 * @return 绑定了这些资源的角色
	 */
	List<DefaultPartyRolePo> findRolesByResourceIds(List<String> resourceIds);
}
