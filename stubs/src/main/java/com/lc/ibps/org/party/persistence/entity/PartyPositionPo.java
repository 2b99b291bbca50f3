package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 平台岗位实体的替身（stub）。
 */
public class PartyPositionPo extends PartyEntityPo {

	private static final long serialVersionUID = 1L;

	public static PartyPositionPo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyPositionPo.class);
	}
}
