package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;

import java.util.Locale;

/**
 * 平台 ContextUtil 的替身（stub）：Spring 配置给出的 CurrentContext 的静态门面。
 */
public class ContextUtil {

	private static CurrentContext currentContext;

	public void setCurrentContext(CurrentContext currentContext) {
		ContextUtil.currentContext = currentContext;
	}

	public static User getCurrentUser() {
		return currentContext.getCurrentUser();
	}

	public static void setCurrentUser(User user) {
		currentContext.setCurrentUser(user);
	}

	public static String getCurrentUserAccount() {
		return currentContext.getCurrentUserAccount();
	}

	public static void setCurrentOrg(PartyEntity org) {
		currentContext.setCurrentOrg(org);
	}

	public static void setCurrentPosition(PartyEntity position) {
		currentContext.setCurrentPosition(position);
	}

	public static void setCurrentUserIp(String ip) {
		currentContext.setCurrentUserIp(ip);
	}

	public static void setCurrentTenantId(String tenantId) {
		currentContext.setCurrentTenantId(tenantId);
	}

	public static void setCurrentTenantIds(String tenantIds) {
		currentContext.setCurrentTenantIds(tenantIds);
	}

	public static Locale getLocale() {
		return currentContext.getLocale();
	}

	public static void clearCurrentUser() {
		currentContext.clearCurrentUser();
	}
}
