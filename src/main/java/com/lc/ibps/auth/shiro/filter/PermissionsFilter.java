/*
 * Guards ".htm" paths that the matchers do not list; every other path passes. First it makes sure
 * the context user is a ShiroAuthorizationInfo, rebuilding it when needed, and super users pass.
 * An annotation scan may then grant access. Resources registered for the full URL in the current
 * subsystem are checked against the user's role aliases. Denials redirect to errorUrl, or to
 * redirectUrl when no user info could be built.
 */
package com.lc.ibps.auth.shiro.filter;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.auth.common.utils.SubSystemUtil;
import com.lc.ibps.auth.shiro.authz.AuthorizationInfoUtil;
import com.lc.ibps.auth.shiro.authz.ShiroAuthorizationInfo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.RegMatchers;
import com.lc.ibps.base.web.util.ReqMappingUtil;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.repository.DefaultPartyRoleRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.web.util.WebUtils;

/**
 * 角色过滤器，判断用户是否由拥有角色。
 */
public class PermissionsFilter extends BaseFilter {
	
	private String redirectUrl;
	
	private String errorUrl;

	private RegMatchers matchers;
	
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	
	@Override
	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}
	
	public void setMatchers(RegMatchers matchers) {
		this.matchers = matchers;
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
		boolean flag = false; 
		String reqUrl = getPathWithinApplication(request);
		// Only paths containing ".htm" and not matched by matchers are checked. Everything else
		// returns true below.
		if (reqUrl.indexOf(".htm") != -1 && !matchers.isContainUrl(reqUrl)){
			User currUser = ContextUtil.getCurrentUser();
			if(BeanUtils.isEmpty(currUser)) return false;
			
			// 用户权限发生变化后，过滤时，需重新转换
			if (!(currUser instanceof ShiroAuthorizationInfo)) {
				// The context user is rebuilt as a ShiroAuthorizationInfo, so the cast that
				// follows sees roles loaded fresh from the services.
				AuthorizationInfo info = AuthorizationInfoUtil.get(currUser.getAccount());
				AuthorizationInfoUtil.set(info);
			}
			
			// 用户角色
			ShiroAuthorizationInfo curUser = (ShiroAuthorizationInfo) ContextUtil.getCurrentUser();
			if(BeanUtils.isEmpty(curUser)){
				WebUtils.issueRedirect(request, response, redirectUrl);
				return false;
			}
			// Super users skip both the annotation and the resource checks.
			if(curUser.isSuper()) return true;
			
			// 1.注解扫描
			boolean existed = ReqMappingUtil.annotationScan(reqUrl, this);
			// An annotation match decides the result only when no resources are registered for the
			// URL. If any resources exist, the role check below overwrites flag.
			if (existed){
				flag = true;
			}
			
			// 2.用户拥有的角色 与 URL对应的资源
			SubSystemPo curSubsystem = SubSystemUtil.getCurrentSystem((HttpServletRequest)request);
			// A missing current subsystem denies without a redirect.
			if(BeanUtils.isEmpty(curSubsystem)) return false;
			
			String fullUrl = ReqMappingUtil.getUrl(reqUrl, (HttpServletRequest)request);
			ResourcesRepository resourcesRepository = AppUtil.getBean(ResourcesRepository.class);
			List<ResourcesPo> reses = resourcesRepository.findByUrl(fullUrl);
			
			if(BeanUtils.isNotEmpty(reses)){
				boolean isExistedRes = false;
				// 1.URL对应的资源对应的角色Alias set
				DefaultPartyRoleRepository roleRepository = AppUtil.getBean(DefaultPartyRoleRepository.class);
				List<String> resids = filter(curSubsystem, reses);
				List<DefaultPartyRolePo> resRoles = roleRepository.findRolesByResourceIds(resids);
				
				// 2.用户拥有的角色Alias set
				Set<String> userRoles = curUser.getRoles();
				// Access needs at least one shared alias. For example, user roles {a, b} and a
				// resource role with alias b grant access.
				if(BeanUtils.isNotEmpty(userRoles) && BeanUtils.isNotEmpty(resRoles)){
					for(DefaultPartyRolePo po : resRoles){
						if(userRoles.contains(po.getAlias())) isExistedRes = true;
					}
				}
				
				if(isExistedRes) flag = true;
				else flag = false;
			}
			
			// Every denial reaching this point redirects to errorUrl before false is returned.
			if (!flag) WebUtils.issueRedirect(request, response, errorUrl);
		} else{
			return true;
		}
		
		return flag; 
	}

	
	/**
	 * 在所有的资源中筛选出当前系统的资源
	 * @param curSubsystem
	 * @param reses
	 * @return
	 */
	private List<String> filter(SubSystemPo curSubsystem,List<ResourcesPo> reses){
		// Keeps only the ids of resources whose systemId equals the subsystem id, so roles tied to
		// other subsystems' resources are ignored.
		List<String> resids = new ArrayList<String>();
		ResourcesPo po = null;
		Iterator<ResourcesPo> ite = reses.iterator();
		while(ite.hasNext()){
			po = ite.next();
			if(curSubsystem.getId().equals(po.getSystemId())) resids.add(po.getId());
		}
		return resids;
	}
}
