package com.lc.ibps.base.core.entity;

/**
 * 平台结果消息的替身（stub），以JSON写出。
 */
public class ResultMessage {

	private int result;
	private String message;

	public ResultMessage(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
