package com.lc.ibps.base.web.model;

/**
 * 平台 Cookie 配置的替身（stub）：保存当前子系统的 Cookie 名，值来自 app.properties。
 */
public class CookieOption {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
