/*
 * Shiro filter factory bean that takes its login URL from an injected UrlOption when one is
 * present and otherwise falls back to the URL configured on the parent bean.
 */
package com.lc.ibps.auth.shiro.web;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.web.model.UrlOption;

import javax.annotation.Resource;

import org.apache.shiro.spring.web.ShiroFilterFactoryBean;

@SuppressWarnings({ "rawtypes", "deprecation" })
public class IbpsShiroFilterFactoryBean extends ShiroFilterFactoryBean {
	@Resource
    private UrlOption urlOption;
	
	@Override
	public String getLoginUrl() {
		if(BeanUtils.isNotEmpty(urlOption)) {
			return urlOption.getLoginUrl();
		}else {
			return super.getLoginUrl();
		}
	}
	
}
