package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEmployee;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 平台人员实体的替身（stub）。
 */
public class PartyEmployeePo extends AbstractPo implements PartyEmployee {

	private static final long serialVersionUID = 1L;

	private String groupID;

	public static PartyEmployeePo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyEmployeePo.class);
	}

	@Override
	public String getGroupID() {
		return groupID;
	}
}
