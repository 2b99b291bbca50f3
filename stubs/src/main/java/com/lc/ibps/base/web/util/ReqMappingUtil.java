package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.annotation.IgnoreScan;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 平台 ReqMappingUtil 的替身（stub）：扫描标注了 @IgnoreScan 的控制器类或方法的 @RequestMapping 路径。
 */
public class ReqMappingUtil {

	private static Set<String> ignoredPaths;

	/**
	 * @return 去掉扩展名的url是否为 @IgnoreScan 控制器类或方法的映射路径
	 */
	public static boolean annotationScan(String url, Filter filter) {
		int dot = url.lastIndexOf('.');
		return getIgnoredPaths().contains(dot > url.lastIndexOf('/') ? url.substring(0, dot) : url);
	}

	private static synchronized Set<String> getIgnoredPaths() {
		if (ignoredPaths == null) {
			ignoredPaths = new HashSet<String>();
			ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
			scanner.addIncludeFilter(new AnnotationTypeFilter(Controller.class));
			for (BeanDefinition definition : scanner.findCandidateComponents("com.lc.ibps")) {
				Class<?> cls = ClassUtils.resolveClassName(definition.getBeanClassName(), null);
				boolean ignoreAll = cls.isAnnotationPresent(IgnoreScan.class);
				for (Method method : cls.getDeclaredMethods()) {
					RequestMapping mapping = method.getAnnotation(RequestMapping.class);
					if (mapping != null && (ignoreAll || method.isAnnotationPresent(IgnoreScan.class))) {
						for (String prefix : paths(cls.getAnnotation(RequestMapping.class))) {
							for (String path : paths(mapping)) {
								ignoredPaths.add(("/" + prefix + "/" + path).replaceAll("/+", "/"));
							}
						}
					}
				}
			}
		}
		return ignoredPaths;
	}

	private static String[] paths(RequestMapping mapping) {
		if (mapping == null || mapping.value().length == 0) {
			return new String[] { "" };
		}
		return mapping.value();
	}

	/**
	 * @return 资源保存的url：不含上下文路径与查询串
	 */
	public static String getUrl(String reqUrl, HttpServletRequest request) {
		String url = reqUrl.split("\\?")[0];
		String ctx = request.getContextPath();
		return !ctx.isEmpty() && url.startsWith(ctx) ? url.substring(ctx.length()) : url;
	}
}
