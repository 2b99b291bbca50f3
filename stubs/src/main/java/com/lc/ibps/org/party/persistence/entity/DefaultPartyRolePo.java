package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 平台角色实体的替身（stub）。
 */
public class DefaultPartyRolePo extends AbstractPo {

	private static final long serialVersionUID = 1L;

	private String alias;

	public String getAlias() {
		return alias;
	}
}
