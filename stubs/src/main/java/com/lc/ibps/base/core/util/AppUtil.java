package com.lc.ibps.base.core.util;

import com.lc.ibps.base.web.context.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 平台 AppUtil 的替身（stub）：Spring 上下文持有者与 app.properties 配置读取。
 */
public class AppUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	private static Properties properties;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * @return 该类型的Bean，没有时返回null
	 */
	public static <T> T getBean(Class<T> cls) {
		try {
			return context.getBean(cls);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}

	/**
	 * 取配置：同名的 -D 系统属性优先，其次为 app.properties。
	 */
	public static String getProperty(String key, String defaultValue) {
		String value = System.getProperty(key);
		return value != null ? value : getProperties().getProperty(key, defaultValue);
	}

	private static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = AppUtil.class.getResourceAsStream("/app.properties")) {
				if (in != null) {
					properties.load(in);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return properties;
	}

	public static boolean isTenant() {
		return Boolean.valueOf(getProperty("tenant.enabled", "false"));
	}

	/**
	 * @return 当前请求的协议、主机、端口与上下文路径
	 */
	public static String getBaseUrl() {
		HttpServletRequest request = RequestContext.getHttpServletRequest();
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath();
	}
}
