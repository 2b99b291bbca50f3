package com.lc.ibps.register.persistence.entity;

import java.util.Date;

/**
 * 平台注册数据实体的替身（stub）。
 */
public class RegDataPo {

	private String mobile;
	private String passWd;
	private String fullName;
	private Date lastLoginTime;
	private Integer loginTimes;

	public String getMobile() {
		return mobile;
	}

	public String getPassWd() {
		return passWd;
	}

	public String getFullName() {
		return fullName;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Integer getLoginTimes() {
		return loginTimes;
	}

	public void setLoginTimes(Integer loginTimes) {
		this.loginTimes = loginTimes;
	}
}
