package com.lc.ibps.base.web.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 平台URL正则匹配器的替身（stub）。
 */
public class RegMatchers {

	private final Pattern[] patterns;

	public RegMatchers(List<String> regexes) {
		patterns = regexes.stream().map(Pattern::compile).toArray(Pattern[]::new);
	}

	/**
	 * @return 是否有正则完整匹配该url
	 */
	public boolean isContainUrl(String url) {
		for (Pattern pattern : patterns) {
			if (pattern.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
