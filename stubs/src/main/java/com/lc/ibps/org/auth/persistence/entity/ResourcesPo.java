package com.lc.ibps.org.auth.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 平台资源实体的替身（stub）。
 */
public class ResourcesPo extends AbstractPo {

	private static final long serialVersionUID = 1L;

	private String systemId;
	private String url;

	public String getSystemId() {
		return systemId;
	}
}
