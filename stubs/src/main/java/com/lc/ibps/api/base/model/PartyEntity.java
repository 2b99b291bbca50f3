package com.lc.ibps.api.base.model;

/**
 * 平台组织、岗位模型的替身（stub）。
 */
public interface PartyEntity {

	String getId();

	String getName();
}
