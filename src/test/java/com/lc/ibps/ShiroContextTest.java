/*
 * Reruns ContextTest's test with current.context=ShiroContext set only while the application
 * starts, then cleared in finally.
 */
package com.lc.ibps;

import org.junit.BeforeClass;

/**
 * current.context=ShiroContext 时的当前用户上下文。
 */
public class ShiroContextTest extends ContextTest {

	@BeforeClass
	public static void startApp() throws Exception {
		System.setProperty("current.context", "ShiroContext");
		try {
			start();
		} finally {
			System.clearProperty("current.context");
		}
	}
}
