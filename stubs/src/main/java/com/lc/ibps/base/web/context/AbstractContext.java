package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.BeanUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 平台 AbstractContext 的替身（stub）：当前用户等信息按线程保存；
 * 线程中没有时由 update* 钩子取回，设置非空值时交给 cache* 钩子缓存。
 */
public abstract class AbstractContext implements CurrentContext {

	private static final ThreadLocal<Map<String, Object>> VARS = ThreadLocal.withInitial(HashMap::new);

	public abstract User updateCurrentUser();

	public abstract PartyEntity updateCurrentOrg();

	public abstract PartyEntity updateCurrentPosition();

	public abstract void cacheCurrentUser(User user);

	public abstract void cacheCurrentOrg(PartyEntity org);

	public abstract void cacheCurrentPosition(PartyEntity position);

	public abstract void cacheCurrentUserIp(String ip);

	public abstract void cacheCurrentTenantId(String tenantId);

	public abstract void cacheCurrentTenantIds(String tenantIds);

	@Override
	public Object getVar(String key) {
		return VARS.get().get(key);
	}

	@Override
	public void addVar(String key, Object val) {
		VARS.get().put(key, val);
	}

	@Override
	public void cleanVar(String key) {
		VARS.get().remove(key);
	}

	/**
	 * 为本线程保存该值，非空时交给缓存钩子。
	 */
	private <T> void keep(String key, T value, Consumer<T> cacheHook) {
		addVar(key, value);
		if (BeanUtils.isNotEmpty(value)) {
			cacheHook.accept(value);
		}
	}

	@Override
	public void cleanAll() {
		VARS.remove();
	}

	@Override
	public void clearCurrentUser() {
		cleanAll();
	}

	@Override
	public Locale getLocale() {
		Locale locale = (Locale) getVar("locale");
		return locale != null ? locale : Locale.SIMPLIFIED_CHINESE;
	}

	@Override
	public void setLocale(Locale locale) {
		addVar("locale", locale);
	}

	@Override
	public void clearLocale() {
		cleanVar("locale");
	}

	@Override
	public void cleanLocale() {
		clearLocale();
	}

	@Override
	public User getCurrentUser() {
		User user = (User) getVar("user");
		return user != null ? user : updateCurrentUser();
	}

	@Override
	public void setCurrentUser(User user) {
		keep("user", user, this::cacheCurrentUser);
	}

	@Override
	public String getCurrentUserId() {
		User user = getCurrentUser();
		return user == null ? null : user.getUserId();
	}

	@Override
	public String getCurrentUserAccount() {
		User user = getCurrentUser();
		return user == null ? null : user.getAccount();
	}

	@Override
	public String getCurrentUserFullName() {
		User user = getCurrentUser();
		return user == null ? null : user.getFullname();
	}

	@Override
	public boolean isSuper() {
		User user = getCurrentUser();
		return user != null && user.isSuper();
	}

	@Override
	public PartyEntity getCurrentOrg() {
		PartyEntity org = (PartyEntity) getVar("org");
		return org != null ? org : updateCurrentOrg();
	}

	@Override
	public void setCurrentOrg(PartyEntity org) {
		keep("org", org, this::cacheCurrentOrg);
	}

	@Override
	public PartyEntity getCurrentPosition() {
		PartyEntity position = (PartyEntity) getVar("position");
		return position != null ? position : updateCurrentPosition();
	}

	@Override
	public void setCurrentPosition(PartyEntity position) {
		keep("position", position, this::cacheCurrentPosition);
	}

	@Override
	public String getCurrentUserIp() {
		return (String) getVar("ip");
	}

	@Override
	public void setCurrentUserIp(String ip) {
		keep("ip", ip, this::cacheCurrentUserIp);
	}

	@Override
	public String getCurrentTenantId() {
		return (String) getVar("tenantId");
	}

	@Override
	public void setCurrentTenantId(String tenantId) {
		keep("tenantId", tenantId, this::cacheCurrentTenantId);
	}

	@Override
	public String getCurrentTenantIds() {
		return (String) getVar("tenantIds");
	}

	@Override
	public void setCurrentTenantIds(String tenantIds) {
		keep("tenantIds", tenantIds, this::cacheCurrentTenantIds);
	}

	@Override
	public String getCurrentAccessToken() {
		return (String) getVar("accessToken");
	}

	@Override
	public void setCurrentAccessToken(String accessToken) {
		addVar("accessToken", accessToken);
	}

	@Override
	public String getId() {
		return (String) getVar("id");
	}

	@Override
	public void setId(String id) {
		addVar("id", id);
	}

	@Override
	public void renew() {
		setCurrentUser(getCurrentUser());
		setCurrentOrg(getCurrentOrg());
		setCurrentPosition(getCurrentPosition());
	}
}
