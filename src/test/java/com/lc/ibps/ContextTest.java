/*
 * Checks that the user a request sees follows that request's session cookies, not the previous
 * request. LoginContextTest and ShiroContextTest both inherit the test; they start the application
 * without and with the current.context property.
 */
package com.lc.ibps;

import static org.junit.Assert.assertEquals;

import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

/**
 * 当前用户上下文：每个请求结束时清除，下一个请求仍能取到该会话的登录用户。
 */
public abstract class ContextTest extends WebTest {

	private String mainAccount() throws Exception {
		return ((ShiroAuthorizationInfo) model(get("/platform/console/main.htm"), "curUser")).getAccount();
	}

	@Test
	public void eachRequestGetsItsOwnSignedInUser() throws Exception {
		login("lisi", "1");
		assertEquals("lisi", mainAccount());
		// Copies lisi's cookies before clearing them, so lisi's session can be restored after
		// zhangsan's requests.
		Map<String, Cookie> lisi = new HashMap<String, Cookie>(cookies);
		cookies.clear();
		login("zhangsan", "1");
		get("/platform/console/saveCurrSys.htm?systemId=sys1");
		assertEquals("zhangsan", mainAccount());
		cookies.clear();
		cookies.putAll(lisi);
		assertEquals("lisi", mainAccount());
	}
}
