package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * 平台持久化实体基类的替身（stub）。
 */
public abstract class AbstractPo implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String ip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
