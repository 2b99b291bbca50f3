package com.lc.ibps.api.base.model;

/**
 * 平台人员模型的替身（stub）。
 */
public interface PartyEmployee {

	String getGroupID();
}
