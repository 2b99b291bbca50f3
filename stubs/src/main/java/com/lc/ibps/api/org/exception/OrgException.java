package com.lc.ibps.api.org.exception;

/**
 * 平台组织异常的替身（stub）。
 */
public class OrgException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OrgException(String message) {
		super(message);
	}
}
