package com.lc.ibps.api.org.constant;

/**
 * 平台用户状态的替身（stub）。
 */
public enum UserStatus {
	LOCKED("locked"), INACTIVE("inactive"), DISABLED("disabled"), EXPIRED("expired");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
