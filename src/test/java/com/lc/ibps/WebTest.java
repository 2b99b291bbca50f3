/*
 * Starts the application the way web.xml would, with a root context from app-context.xml and an
 * MVC child context from app-mvc.xml. Requests pass through RequestContext, UTF-8 encoding and the
 * shiroFilter bean, in that order. perform plays the browser: it sends every held cookie and
 * stores or drops the ones each response sets. start must run (from each subclass's @BeforeClass)
 * before any request or cache call.
 */
package com.lc.ibps;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.base.web.context.RequestContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.junit.After;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * 按 web.xml 的方式启动应用（根上下文、MVC上下文、RequestContext 与 shiroFilter 过滤器），
 * 像浏览器一样在请求之间保留 Cookie。
 */
public abstract class WebTest {

	/**
	 * Static and rebuilt by start, so all tests of a class share one context, cache and set of
	 * singleton beans.
	 */
	protected static XmlWebApplicationContext root;

	protected static MockMvc mockMvc;

	/**
	 * Keyed by name only, so a later cookie with the same name replaces the earlier one whatever
	 * its path. It is per instance, so each test starts empty.
	 */
	protected final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	/**
	 * Keys put by set, removed after each test.
	 */
	private final List<String> properties = new ArrayList<String>();

	protected static void start() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		root = new XmlWebApplicationContext();
		root.setServletContext(servletContext);
		root.setConfigLocation("classpath:spring/app-context.xml");
		root.refresh();
		// Registered as the servlet context's root context before the MVC context is refreshed, so
		// lookups through the servlet context find it.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
		XmlWebApplicationContext mvc = new XmlWebApplicationContext();
		mvc.setParent(root);
		mvc.setServletContext(servletContext);
		mvc.setConfigLocation("classpath:spring/app-mvc.xml");
		mvc.refresh();
		Filter shiroFilter = (Filter) root.getBean("shiroFilter");
		// The bean is used as a plain servlet Filter outside a container, so it must be
		// initialised here before any request.
		shiroFilter.init(new MockFilterConfig(servletContext, "shiroFilter"));
		mockMvc = MockMvcBuilders.webAppContextSetup(mvc)
				.addFilters(new RequestContext(), new CharacterEncodingFilter("UTF-8", true), shiroFilter).build();
	}

	/**
	 * 设置一项配置（-D 系统属性），测试后清除。
	 */
	protected void set(String key, String value) {
		System.setProperty(key, value);
		properties.add(key);
	}

	@After
	public void clearProperties() {
		// Only system properties are cleared. Beans changed during a test, such as UrlOption, must
		// be restored by that test.
		properties.forEach(System::clearProperty);
	}

	protected MvcResult perform(MockHttpServletRequestBuilder request) throws Exception {
		if (!cookies.isEmpty()) {
			// Sends every held cookie with the request, as a browser would for a single host.
			request.cookie(cookies.values().toArray(new Cookie[0]));
		}
		MvcResult result = mockMvc.perform(request).andReturn();
		for (Cookie cookie : result.getResponse().getCookies()) {
			// A max age of 0 means the server expired the cookie, so it is forgotten. Any other
			// value, including -1 for a session cookie, is kept.
			if (cookie.getMaxAge() == 0) {
				cookies.remove(cookie.getName());
			} else {
				cookies.put(cookie.getName(), cookie);
			}
		}
		return result;
	}

	protected MvcResult get(String url) throws Exception {
		// Passing a URI avoids URL template expansion, so a query string that is already encoded
		// is not encoded again.
		return perform(MockMvcRequestBuilders.get(URI.create(url)));
	}

	protected MvcResult login(String username, String password) throws Exception {
		return perform(MockMvcRequestBuilders.post("/login.jsp").param("username", username).param("password", password));
	}

	protected Cookie cookie(String name) {
		// Gives null for a cookie that was never set or was expired.
		return cookies.get(name);
	}

	protected Object model(MvcResult result, String name) {
		// getModelAndView is null when the handler rendered no view, so use this only on requests
		// that forward to a page.
		return result.getModelAndView().getModel().get(name);
	}

	@SuppressWarnings("unchecked")
	protected static ICache<Object> cache() {
		// Unchecked cast of the iCache bean. It works on the root context that start last built.
		return (ICache<Object>) root.getBean("iCache");
	}
}
