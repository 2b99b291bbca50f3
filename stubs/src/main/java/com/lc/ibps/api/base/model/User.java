package com.lc.ibps.api.base.model;

/**
 * 平台用户模型的替身（stub）：只有本项目调用的成员。
 */
public interface User {

	String getUserId();

	String getAccount();

	String getPassword();

	String getFullname();

	boolean isSuper();
}
