/*
 * Tests switching to another user (runAs.htm) and back (runAsLogout.htm), and the resource
 * permission filter. Successful and refused switches answer with a JSON result message. Refused
 * addresses redirect to the login or no-rights page. Each permission case first needs a current
 * subsystem, chosen through saveCurrSys or picked automatically by the main page.
 */
package com.lc.ibps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

/**
 * 切换用户、切换回来与资源权限过滤。
 */
public class RunAsTest extends WebTest {

	/**
	 * Redirect target when the filter refuses an address the user's roles or current subsystem do
	 * not allow.
	 */
	private static final String NO_RIGHTS = "/commons/noRights.jsp";

	@BeforeClass
	public static void startApp() throws Exception {
		start();
	}

	/**
	 * Asserts that no redirect happened, so a refused request fails here instead of giving an
	 * empty body.
	 */
	private String body(String url) throws Exception {
		MvcResult result = get(url);
		assertNull(result.getResponse().getRedirectedUrl());
		return result.getResponse().getContentAsString();
	}

	private String account(MvcResult result) {
		return ((ShiroAuthorizationInfo) model(result, "curUser")).getAccount();
	}

	@Test
	public void switchToAnotherUserAndBack() throws Exception {
		login("zhangsan", "1");
		get("/platform/console/saveCurrSys.htm?systemId=sys1");
		assertEquals("{\"result\":1,\"message\":null}", body("/runAs.htm?j_username=lisi"));
		// The original account is kept in a cookie while switched. The next main page reports the
		// switched-to account.
		assertEquals("zhangsan", cookie("orig_switch_local").getValue());
		assertEquals("lisi", account(get("/platform/console/main.htm")));

		assertEquals("{\"result\":1,\"message\":null}", body("/runAsLogout.htm"));
		// perform drops the cookie when the response expires it (max age 0), so switching back
		// shows as a missing cookie.
		assertNull(cookie("orig_switch_local"));
		assertEquals("zhangsan", account(get("/platform/console/main.htm")));
		// Once back as zhangsan, the same address is refused.
		assertEquals(NO_RIGHTS, get("/runAsLogout.htm").getResponse().getRedirectedUrl());
	}

	@Test
	public void switchIsRefusedWhenNotSignedInOrAlreadySwitched() throws Exception {
		assertEquals("/login.jsp", get("/runAs.htm?j_username=lisi").getResponse().getRedirectedUrl());
		login("admin", "1");
		get("/platform/console/saveCurrSys.htm?systemId=sys1");
		// admin is now switched to zhangsan. body only checks that no redirect happened.
		body("/runAs.htm?j_username=zhangsan");
		assertEquals("{\"result\":0,\"message\":\"当前用户已是切换登录模式，不能连续切换登录\"}",
				body("/runAs.htm?j_username=lisi"));
	}

	@Test
	public void switchToUnknownOrUnusableUsersGivesTheirMessages() throws Exception {
		login("admin", "1");
		String[][] cases = { { "nobody", "用户名或密码错误" }, { "locked", "用户被锁定" }, { "inactive", "用户未激活" },
				{ "disabled", "用户被禁用" }, { "expired", "用户已过期" } };
		for (String[] c : cases) {
			// The first argument labels the failing account in the assertion message. Every
			// refusal has result -1 and the account's own message.
			assertEquals(c[0], "{\"result\":-1,\"message\":\"" + c[1] + "\"}", body("/runAs.htm?j_username=" + c[0]));
		}
		get("/platform/console/saveCurrSys.htm?systemId=sys1");
		// No failed switch changed the signed-in account.
		assertEquals("admin", account(get("/platform/console/main.htm")));
	}

	@Test
	public void permissionsFollowTheRolesOfTheCurrentSubsystem() throws Exception {
		// No subsystem is chosen yet, so the next runAs request is expected to redirect to login.
		login("zhangsan", "1");
		// 未选择子系统
		assertEquals("/login.jsp", get("/runAs.htm?j_username=lisi").getResponse().getRedirectedUrl());
		// 资源不属于当前子系统
		get("/platform/console/saveCurrSys.htm?systemId=sys2");
		// runAs.htm is one of zhangsan's permissions, but with sys2 chosen it is refused.
		assertEquals(NO_RIGHTS, get("/runAs.htm?j_username=lisi").getResponse().getRedirectedUrl());
		// 没有资源的地址：@IgnoreScan 控制器放行，其他拒绝
		assertEquals("/login.jsp", get("/loginRedirect.htm").getResponse().getRedirectedUrl());
		login("zhangsan", "1");
		get("/platform/console/saveCurrSys.htm?systemId=sys2");
		// An address with no resource and no @IgnoreScan controller is refused.
		assertEquals(NO_RIGHTS, get("/office/unknown.htm").getResponse().getRedirectedUrl());
		// 资源在当前子系统，但角色不符
		get("/logout");
		get("/logout.htm");
		login("lisi", "1");
		get("/platform/console/main.htm");
		// lisi's main page picks sys1. The address is in that subsystem, but lisi's roles do not
		// include it.
		assertEquals(NO_RIGHTS, get("/runAs.htm?j_username=wangwu").getResponse().getRedirectedUrl());
	}
}
