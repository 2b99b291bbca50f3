package com.lc.ibps.api.base.context;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;

import java.util.Locale;

/**
 * 平台当前用户上下文接口的替身（stub）。
 */
public interface CurrentContext {

	Locale getLocale();

	void setLocale(Locale locale);

	void clearLocale();

	void cleanLocale();

	String getCurrentUserId();

	String getCurrentUserAccount();

	String getCurrentUserFullName();

	User getCurrentUser();

	void setCurrentUser(User user);

	void clearCurrentUser();

	PartyEntity getCurrentOrg();

	void setCurrentOrg(PartyEntity org);

	PartyEntity getCurrentPosition();

	void setCurrentPosition(PartyEntity position);

	String getCurrentUserIp();

	void setCurrentUserIp(String ip);

	String getCurrentAccessToken();

	void setCurrentAccessToken(String accessToken);

	String getCurrentTenantId();

	void setCurrentTenantId(String tenantId);

	String getCurrentTenantIds();

	void setCurrentTenantIds(String tenantIds);

	void renew();

	String getId();

	void setId(String id);

	void cleanAll();

	boolean isSuper();

	Object getVar(String key);

	void addVar(String key, Object val);

	void cleanVar(String key);
}
