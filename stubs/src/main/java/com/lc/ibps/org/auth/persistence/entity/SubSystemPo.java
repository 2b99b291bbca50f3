package com.lc.ibps.org.auth.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 平台子系统实体的替身（stub）。
 */
public class SubSystemPo extends AbstractPo {

	private static final long serialVersionUID = 1L;

	private String alias;
	private String name;
	private String parentId;

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}
}
