/*
 * Tests form sign-in at /login.jsp, failure reporting, mobile sign-in of registered users,
 * remember-me, the cached session, logout redirects and anonymous addresses. Every step goes
 * through WebTest, so cookies carry the session from one request to the next.
 */
package com.lc.ibps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.base.web.model.UrlOption;
import com.lc.ibps.register.repository.RegDataRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 登录、记住我、会话、退出与匿名地址。
 */
public class SignInTest extends WebTest {

	@BeforeClass
	public static void startApp() throws Exception {
		start();
	}

	@Test
	public void unsignedRequestGoesToLoginAndGoodPasswordOpensConsole() throws Exception {
		assertEquals("/login.jsp", get("/platform/console/main.htm").getResponse().getRedirectedUrl());
		// The form is posted to /login.jsp. Success redirects to the console main page.
		MvcResult result = login("lisi", "1");
		assertEquals("/platform/console/main.htm", result.getResponse().getRedirectedUrl());
		assertEquals("李四", ((ShiroAuthorizationInfo) model(get("/platform/console/main.htm"), "curUser")).getFullname());
	}

	@Test
	public void badPasswordOrEmptyFieldShowsTheFailure() throws Exception {
		// Failure is reported as the exception class name in the request attribute
		// shiroLoginFailure. An empty password counts as a wrong password, and an empty username
		// counts as an unknown account.
		assertEquals("org.apache.shiro.authc.IncorrectCredentialsException",
				login("lisi", "2").getRequest().getAttribute("shiroLoginFailure"));
		assertEquals("org.apache.shiro.authc.IncorrectCredentialsException",
				login("lisi", "").getRequest().getAttribute("shiroLoginFailure"));
		assertEquals("org.apache.shiro.authc.UnknownAccountException",
				login("", "1").getRequest().getAttribute("shiroLoginFailure"));
		// None of the failed attempts left a session.
		assertEquals("/login.jsp", get("/platform/console/main.htm").getResponse().getRedirectedUrl());
	}

	@Test
	public void registeredMobileSignsInAsAdminWithRegistrantNameCountedOnce() throws Exception {
		RegDataRepository regData = root.getBean(RegDataRepository.class);
		// Reads the registrant's sign-in count before the sign-in, so the check does not depend on
		// earlier tests.
		int before = regData.getByMobile("13800138000").getLoginTimes();
		assertEquals("/platform/console/main.htm", login("13800138000", "123456").getResponse().getRedirectedUrl());
		assertEquals(before + 1, (int) regData.getByMobile("13800138000").getLoginTimes());
		get("/platform/console/saveCurrSys.htm?systemId=sys1");
		ShiroAuthorizationInfo user = (ShiroAuthorizationInfo) model(get("/platform/console/main.htm"), "curUser");
		// A registered mobile signs in as the admin account but shows the registrant's name.
		assertEquals("admin", user.getAccount());
		assertEquals("注册用户", user.getFullname());
		// Still before + 1 after further requests, so only the sign-in itself is counted.
		assertEquals(before + 1, (int) regData.getByMobile("13800138000").getLoginTimes());
	}

	@Test
	public void mobileIsAnAccountWhenRegisterDisabled() throws Exception {
		set("register.enabled", "false");
		// With registration off, the mobile number is looked up as a plain account and is unknown.
		assertEquals("org.apache.shiro.authc.UnknownAccountException",
				login("13800138000", "123456").getRequest().getAttribute("shiroLoginFailure"));
	}

	@Test
	public void rememberMeReloadsTheContext() throws Exception {
		perform(MockMvcRequestBuilders.post("/login.jsp").param("username", "lisi").param("password", "1")
				.param("rememberMe", "true"));
		assertNotNull(cookie("rememberMe"));
		// Dropping the session cookie and the cached current user leaves only the remember-me
		// cookie to restore the user from.
		cookies.remove("JSESSIONID");
		cache().delByKey("ibps:current.user:lisi");
		MvcResult result = get("/platform/console/main.htm");
		assertEquals("/platform/console/main.jsp", result.getResponse().getForwardedUrl());
		assertEquals("lisi", ((ShiroAuthorizationInfo) model(result, "curUser")).getAccount());
	}

	@Test
	public void sessionIsKeptInTheCacheAndRemovedOnLogout() throws Exception {
		login("lisi", "1");
		String sessionId = cookie("JSESSIONID").getValue();
		// The session id is 32 lowercase hex characters.
		assertTrue(sessionId.matches("[0-9a-f]{32}"));
		// The session is kept in the shared cache under "ibps:session:<id>", the same key form as
		// in CacheSessionDaoTest.
		assertNotNull(cache().getByKey("ibps:session:" + sessionId));
		// Logout takes two redirects, /logout to /logout.htm and then to /login.jsp. The cached
		// session is gone after the second.
		assertEquals("/logout.htm", get("/logout").getResponse().getRedirectedUrl());
		assertEquals("/login.jsp", get("/logout.htm").getResponse().getRedirectedUrl());
		assertNull(cache().getByKey("ibps:session:" + sessionId));
		assertEquals("/login.jsp", get("/platform/console/main.htm").getResponse().getRedirectedUrl());
	}

	@Test
	public void logoutPassesTheRedirectParameters() throws Exception {
		login("lisi", "1");
		String query = "?redirect_uri=http%3A%2F%2Fclient%2Fcb&client_id=c1&response_type=code";
		// get uses the URI as given, so the percent-escaped redirect_uri reaches the server
		// unchanged.
		String logout = get("/logout" + query).getResponse().getRedirectedUrl();
		assertTrue(logout, logout.startsWith("/logout.htm?"));
		assertTrue(logout, logout.contains("redirect_uri=http%3A%2F%2Fclient%2Fcb") && logout.contains("client_id=c1"));
		String login = get(logout).getResponse().getRedirectedUrl();
		// response_type from the first query is still present after both redirects.
		assertTrue(login, login.startsWith("/login.jsp?") && login.contains("response_type=code"));
	}

	@Test
	public void loginRedirectIsLocalOrRemote() throws Exception {
		login("lisi", "1");
		assertEquals("/login.jsp", get("/loginRedirect").getResponse().getRedirectedUrl());
		UrlOption urlOption = root.getBean(UrlOption.class);
		// UrlOption is a singleton in the shared root context, so finally puts it back for the
		// other tests.
		urlOption.setLocal(false);
		try {
			String url = get("/loginRedirect").getResponse().getRedirectedUrl();
			// In remote mode the redirect goes to /logout with client_id=ibps. Its redirect_uri is
			// MockHttpServletRequest's default http, localhost and port 80, plus the main page
			// path, percent-encoded.
			assertTrue(url, url.startsWith("/logout?") && url.contains("client_id=ibps") && url.contains("response_type=code")
					&& url.contains("redirect_uri=http%3A%2F%2Flocalhost%3A80%2Fplatform%2Fconsole%2Fmain.htm"));
		} finally {
			urlOption.setLocal(true);
		}
	}

	@Test
	public void anonymousAndApiAnonymousUrls() throws Exception {
		// Anonymous and open API addresses get no redirect, while other API addresses need
		// sign-in.
		assertNull(get("/commons/noRights.jsp").getResponse().getRedirectedUrl());
		assertNull(get("/api/open/ping").getResponse().getRedirectedUrl());
		assertEquals("/login.jsp", get("/api/secret").getResponse().getRedirectedUrl());
	}
}
