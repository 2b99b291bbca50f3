/*
 * Drives the console pages through WebTest's cookie-keeping MockMvc: sign in, open the main page,
 * choose a subsystem, then read the model that the main, version and home pages receive. JUnit
 * makes a new instance for each test, so each test starts with an empty cookie map and signs in
 * again. Settings put with set are cleared after each test. The cache and the application context
 * are shared by the whole class.
 */
package com.lc.ibps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

/**
 * 控制台：选择子系统、主界面、桌面与版本信息。
 */
public class ConsoleTest extends WebTest {

	/**
	 * Used both as a request address and as the redirect target that saveCurrSys is expected to
	 * return.
	 */
	private static final String MAIN = "/platform/console/main.htm";

	@BeforeClass
	public static void startApp() throws Exception {
		// start builds and refreshes new root and MVC contexts, so each test class gets its own
		// application.
		start();
	}

	@SuppressWarnings("unchecked")
	private List<String> subsystemIds(MvcResult result) {
		// If the model has no subsystemList entry this throws NullPointerException, so the wangwu
		// case checks for the missing list with model directly.
		return ((List<SubSystemPo>) model(result, "subsystemList")).stream().map(SubSystemPo::getId)
				.collect(Collectors.toList());
	}

	@Test
	public void twoSubsystemsAreOfferedThenTheChosenOneOpensMain() throws Exception {
		// zhangsan has no curSubsystemId cookie yet and two subsystems, so the main page forwards
		// to the choice page.
		login("zhangsan", "1");
		MvcResult result = get(MAIN);
		assertEquals("/platform/console/choiceSubSystem.jsp", result.getResponse().getForwardedUrl());
		assertEquals(2, subsystemIds(result).size());
		assertEquals(2, subsystemIds(get("/platform/console/choiceSubSystem.htm")).size());

		// perform stores the curSubsystemId cookie set by this response and sends it with the next
		// get(MAIN), which then forwards to main.jsp.
		assertEquals(MAIN, get("/platform/console/saveCurrSys.htm?systemId=sys2").getResponse().getRedirectedUrl());
		assertEquals("sys2", cookie("curSubsystemId").getValue());
		result = get(MAIN);
		assertEquals("/platform/console/main.jsp", result.getResponse().getForwardedUrl());
		assertEquals("张三", ((ShiroAuthorizationInfo) model(result, "curUser")).getFullname());
		assertEquals("协同办公", ((SubSystemPo) model(result, "curSubsystem")).getName());
		// The counts are model strings, not numbers, so they are compared with "2" and "1".
		assertEquals("2", model(result, "readMsg"));
		assertEquals("1", model(result, "outMailMsg"));
		assertTrue(((String) model(result, "pictureLoad")).startsWith("data:image/gif"));
		assertEquals("/logout", model(result, "logout"));
		// With default settings this is false. The extend test sees true after setting ui.style
		// and cache.open.
		assertEquals(false, model(result, "showVer"));
	}

	@Test
	public void oneSubsystemIsChosenByItselfAndNoneStaysOnTheChoice() throws Exception {
		login("lisi", "1");
		MvcResult result = get(MAIN);
		// lisi has exactly one subsystem, so the main page picks sys1 itself, sets the cookie and
		// skips the choice page.
		assertEquals("/platform/console/main.jsp", result.getResponse().getForwardedUrl());
		assertEquals("sys1", cookie("curSubsystemId").getValue());
		assertEquals("/commons/image/default_use_image.jpg", model(result, "pictureLoad"));
		assertEquals("0", model(result, "readMsg"));
		get("/logout");
		get("/logout.htm");

		// The two logout requests before this line end lisi's session, so wangwu signs in with the
		// same cookie map.
		login("wangwu", "1");
		result = get(MAIN);
		assertEquals("/platform/console/choiceSubSystem.jsp", result.getResponse().getForwardedUrl());
		assertNull(model(result, "subsystemList"));
	}

	@Test
	public void treeModeListsOnlyTheSubsystemsWhoseParentIsNotListed() throws Exception {
		set("auth.subsys.display.show", "true");
		login("zhangsan", "1");
		// With tree display on, zhangsan's two subsystems shrink to one. toString of the id list
		// gives the bracketed form.
		assertEquals("[sys1]", subsystemIds(get(MAIN)).toString());
	}

	@Test
	public void extendStyleAndVersionWithCacheOpen() throws Exception {
		set("ui.style", "extend");
		set("cache.open", "true");
		login("lisi", "1");
		MvcResult result = get(MAIN);
		assertEquals("/platform/console/mainExtend.jsp", result.getResponse().getForwardedUrl());
		assertEquals(true, model(result, "showVer"));
		// Puts the version straight into the iCache bean for 60 seconds (ICache.add's third
		// argument is expireSeconds), so that verInfo can read it.
		cache().add("vfyPubver", "3.0", 60);
		result = get("/platform/console/verInfo.htm");
		assertEquals("/platform/console/verInfo.jsp", result.getResponse().getForwardedUrl());
		assertEquals("3.0", model(result, "vfyPubver"));
	}

	@Test
	public void unknownSystemIdIsRefused() throws Exception {
		login("zhangsan", "1");
		try {
			get("/platform/console/saveCurrSys.htm?systemId=nope");
			// fail throws AssertionError, which is an Error and not an Exception, so the catch
			// below does not swallow it.
			fail();
		} catch (Exception e) {
			// MockMvc rethrows the handler's exception wrapped in another one, so the message is
			// read from the cause.
			assertEquals("所选择的系统出错！！！", e.getCause().getMessage());
		}
		// A refused id leaves no subsystem cookie behind.
		assertNull(cookie("curSubsystemId"));
	}

	@Test
	public void homeShowsThePersonalOrTheDefaultDesktop() throws Exception {
		login("zhangsan", "1");
		get("/platform/console/saveCurrSys.htm?systemId=sys1");
		MvcResult result = get("/platform/console/home.htm");
		assertEquals("/platform/console/home.jsp", result.getResponse().getForwardedUrl());
		assertEquals("<div class=\"desktop\">张三的桌面</div>", model(result, "html"));
		get("/logout");
		get("/logout.htm");
		login("lisi", "1");
		get(MAIN);
		// The get(MAIN) just before this line picks lisi's only subsystem and sets its cookie, so
		// home renders lisi's default desktop.
		assertEquals("<div class=\"desktop\">平台默认桌面</div>", model(get("/platform/console/home.htm"), "html"));
	}
}
