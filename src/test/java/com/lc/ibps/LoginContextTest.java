/*
 * Checks what sign-in puts into the context and cache: roles and URL permissions from
 * AuthorizationInfoUtil, and the current org, position and tenant entries under
 * "ibps:current.*:<account>" keys. It also runs ContextTest's per-request user test.
 */
package com.lc.ibps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.web.context.LoginContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LoginContext 上下文，用户的角色、资源、组织、岗位与租户。
 */
public class LoginContextTest extends ContextTest {

	@BeforeClass
	public static void startApp() throws Exception {
		start();
	}

	@Test
	public void authorizationInfoHasTheUsersRolesAndUrls() {
		// Looked up by account alone, with no request or sign-in, straight from the shared
		// application.
		ShiroAuthorizationInfo info = (ShiroAuthorizationInfo) AuthorizationInfoUtil.get("zhangsan");
		assertEquals("[developer]", info.getRoles().toString());
		assertEquals("[/runAs.htm, /office/task.htm]", info.getStringPermissions().toString());
		assertEquals(3, AuthorizationInfoUtil.get("admin").getStringPermissions().size());
		// An unknown account gives null, not an empty info.
		assertNull(AuthorizationInfoUtil.get("nobody"));
	}

	@Test
	public void signInSetsOrgPositionAndTenantsWhenEnabled() throws Exception {
		login("lisi", "1");
		assertEquals("分公司", ((PartyEntity) cache().getByKey("ibps:current.org:lisi")).getName());
		// With tenant.enabled unset, lisi's sign-in caches the org but no position and no tenant
		// id.
		assertNull(cache().getByKey("ibps:current.position:lisi"));
		assertNull(cache().getByKey("ibps:current.tenant.id:lisi"));
		// Clearing the cookies drops lisi's session, and the flag is set only now, so one test
		// checks both the disabled and the enabled tenant path.
		cookies.clear();
		set("tenant.enabled", "true");
		login("zhangsan", "1");
		assertEquals("开发工程师", ((PartyEntity) cache().getByKey("ibps:current.position:zhangsan")).getName());
		assertEquals("tenant1", cache().getByKey("ibps:current.tenant.id:zhangsan"));
		assertEquals("tenant1,tenant2", cache().getByKey("ibps:current.tenant.ids:zhangsan"));
	}

	@Test
	public void userWithoutEmployeeRecordHasNoOrg() {
		DefaultPartyUserPo user = new DefaultPartyUserPo();
		user.setId("99");
		user.setAccount("nobody");
		// The LoginContext is built directly, outside any request, with a user id that has no
		// employee record.
		LoginContext context = new LoginContext();
		context.setCurrentUser(user);
		try {
			assertNull(context.getCurrentOrg());
		} finally {
			// Runs even if the assertion fails, so the user stored by setCurrentUser does not stay
			// behind for later tests.
			context.cleanAll();
		}
	}
}
