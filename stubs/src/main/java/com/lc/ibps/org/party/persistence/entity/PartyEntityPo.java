package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 平台组织实体的替身（stub）。
 */
public class PartyEntityPo extends AbstractPo implements PartyEntity {

	private static final long serialVersionUID = 1L;

	private String name;

	@Override
	public String getName() {
		return name;
	}
}
