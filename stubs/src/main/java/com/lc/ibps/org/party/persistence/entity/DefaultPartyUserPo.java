package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 平台用户实体的替身（stub）。
 */
public class DefaultPartyUserPo extends AbstractPo implements User {

	private static final long serialVersionUID = 1L;

	protected String account;
	protected String password;
	protected String fullname;
	protected String status;
	protected boolean isSuper;
	protected String photo;

	/**
	 * @return JSON对应的用户，空白时为null
	 */
	public static DefaultPartyUserPo fromJsonString2(String json) {
		return JacksonUtil.getDTO(json, DefaultPartyUserPo.class);
	}

	@Override
	public String getUserId() {
		return id;
	}

	@Override
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean isSuper() {
		return isSuper;
	}

	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
