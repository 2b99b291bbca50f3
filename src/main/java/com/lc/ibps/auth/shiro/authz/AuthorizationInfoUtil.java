/*
 * Builds Shiro authorization data for an account and loads the request context from it. get
 * resolves the user through getLoginUser, then getAuthInfo fills a ShiroAuthorizationInfo with
 * role aliases and URL permissions decoded from JSON service replies. set then takes such an
 * object, treats it as both a persistence entity and a User, and stores the user, IP,
 * organization, main position and tenant ids in ContextUtil. Service beans are looked up through
 * AppUtil on each call rather than held in fields.
 */
package com.lc.ibps.auth.shiro.authz;

import com.lc.ibps.api.auth.service.IResourcesQueryService;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyEmployeeService;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.api.org.service.IPartyRoleService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.api.tenant.service.ITenantQueryService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.register.domain.RegData;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.repository.RegDataRepository;

import java.util.Date;
import java.util.Set;

import org.apache.shiro.authz.AuthorizationInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizationInfoUtil {
	private static Logger logger = LoggerFactory.getLogger(AuthorizationInfoUtil.class);
	
	/**
	 * Returns null when getLoginUser finds no user. Otherwise it returns authorization info built
	 * with a null run-as source.
	 */
	public static AuthorizationInfo get(String username){
		DefaultPartyUserPo user = getLoginUser(username);
    	if (user != null) {
    		ShiroAuthorizationInfo authorizationInfo = new ShiroAuthorizationInfo(user, null);
			return getAuthInfo(user,authorizationInfo);
    	} else {
    		return null;
    	}
    }
	
	/**
	 * Same as the one-argument form, except that runAsFrom is passed into the
	 * ShiroAuthorizationInfo constructor.
	 */
	public static AuthorizationInfo get(String username, String runAsFrom){
	    DefaultPartyUserPo user = getLoginUser(username);
    	if (user != null) {
    		ShiroAuthorizationInfo authorizationInfo = new ShiroAuthorizationInfo(user,runAsFrom);
    		return getAuthInfo(user,authorizationInfo);
    	} else {
    		return null;
    	}
    }

	private static AuthorizationInfo getAuthInfo(DefaultPartyUserPo user,
			ShiroAuthorizationInfo authorizationInfo) {
		IPartyRoleService roleService = AppUtil.getBean(IPartyRoleService.class);
		IResourcesQueryService resourcesQueryService = AppUtil.getBean(IResourcesQueryService.class);
		IPartyUserService userService = AppUtil.getBean(IPartyUserService.class);
		
		// The user is reloaded by account, so the user id and super flag come from the stored
		// account. For a registered mobile login, this is the admin account that getLoginUser
		// substituted.
		User currUser = DefaultPartyUserPo.fromJsonString2(userService.getByAccountJson(user.getAccount()));
		String rolesString = roleService.findAliasSetByUserAccountJson(user.getAccount());
		
		@SuppressWarnings("unchecked")
		Set<String> roles = JacksonUtil.getDTO(rolesString, Set.class);
		authorizationInfo.setRoles(roles);
		
		// The super flag goes to the resource query along with the user id, so the permission set
		// is looked up per user and super status.
		String permissionsJson = resourcesQueryService.findUrlSetByUserId(currUser.getUserId(), currUser.isSuper());
		@SuppressWarnings("unchecked")
		Set<String> permissions = JacksonUtil.getDTO(permissionsJson, Set.class);
		authorizationInfo.setStringPermissions(permissions);
		
		return authorizationInfo;
	}
	
	/**
	 * 设置当前用户和部门等信息。
	 * @param authorizationInfo
	 */
	public static void set(AuthorizationInfo authorizationInfo){
		// Null or empty input returns at once and leaves the context untouched.
		if(BeanUtils.isEmpty(authorizationInfo)){
			return ;
		}
		logger.debug("set context info.");

		// 设置当前用户。
		String ip = RequestUtil.getIpAddr(RequestContext.getHttpServletRequest());
		((AbstractPo)authorizationInfo).setIp(ip);
        ContextUtil.setCurrentUser((User)authorizationInfo);
        
        // 设置当前用户拥有的组织
        IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
        String data = partyEmployeeService.getByIdJson(((User)authorizationInfo).getUserId());
        PartyEmployeePo employee = PartyEmployeePo.fromJsonString(data);
        // The organization is set only when an employee record exists and has a group id.
        // Otherwise the current org is not touched.
        if(BeanUtils.isNotEmpty(employee) && StringUtil.isNotEmpty(employee.getGroupID())) {
        	IPartyEntityService partyEntityService=AppUtil.getBean(IPartyEntityService.class);
        	data=partyEntityService.getByIdJson(employee.getGroupID());
        	PartyEntityPo org=JacksonUtil.getDTO(data, PartyEntityPo.class);
        	ContextUtil.setCurrentOrg(org);
        }
        
        IPartyPositionService partyPositionService = AppUtil.getBean(IPartyPositionService.class);
        String pdata = partyPositionService.getMainPostByUserId(((User)authorizationInfo).getUserId());
        // The position is set only when the reply is a JSON object. Any other reply leaves the
        // position unset.
        if (JacksonUtil.isJsonObject(pdata)) {
        	PartyPositionPo position = JacksonUtil.getDTO(pdata, PartyPositionPo.class);
        	ContextUtil.setCurrentPosition(position);
        }
		
        // 设置IP。
		ContextUtil.setCurrentUserIp(ip);
		
		
		// 设置租户。
		ITenantQueryService tenantQueryService = AppUtil.getBean(ITenantQueryService.class);
		// Tenant ids are set only in tenant mode and only when the tenant service bean was found.
		if (AppUtil.isTenant() && null != tenantQueryService) {
			String tenantId = tenantQueryService.getTenantId(((User)authorizationInfo).getUserId());
			ContextUtil.setCurrentTenantId(tenantId);
			logger.debug("set context tenant id {}.", tenantId);
			
			String tenantIds = tenantQueryService.getTenantIds(((User)authorizationInfo).getUserId());
			ContextUtil.setCurrentTenantIds(tenantIds);
			logger.debug("set context tenants id {}.", tenantIds);
		}
	}
	
	/**
	 * Resolves the record to authenticate. When register.enabled is true and the name has
	 * mobile-number form, a registration record is looked up and mapped onto the admin account.
	 * Any other name is looked up directly as an account. With registration on and no registration
	 * record for the mobile, the result is null.
	 */
	public static DefaultPartyUserPo getLoginUser(String username) {
        RegDataRepository regDataRepository = AppUtil.getBean(RegDataRepository.class);
        IPartyUserService userService = AppUtil.getBean(IPartyUserService.class);
        boolean registerEnabled = Boolean.valueOf(AppUtil.getProperty("register.enabled", "false"));
		DefaultPartyUserPo user = null;
        if (registerEnabled && StringValidator.isMobile(username)) {
        	RegDataPo regDataPo = regDataRepository.getByMobile(username);
        	if (regDataPo != null) {
        		// 注册用户以管理员账号登录，调用来自登录方法时记录登录信息
        		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        		// Takes the stack frame at index 8 as the caller. The login count and time are
        		// updated only when that frame's method name contains "login".
        		StackTraceElement caller = stack[8];
                String pmethodName = caller.getMethodName();
                if (pmethodName.contains("login")) {
                	regDataPo.setLastLoginTime(new Date());
                	// An empty count starts at 1; otherwise it increments, so 4 becomes 5.
                	regDataPo.setLoginTimes(BeanUtils.isEmpty(regDataPo.getLoginTimes()) ? 1 : regDataPo.getLoginTimes() + 1);
                	RegData regDataDomain = regDataRepository.newInstance(regDataPo);
                	regDataDomain.update();
                }
        		String account = AppUtil.getProperty("admin.account", "admin");
        		// The admin account, from property admin.account (default "admin"), supplies the
        		// identity. The registration password and full name overwrite it, so the
        		// credential check uses the registered password.
        		user = DefaultPartyUserPo.fromJsonString2(userService.getByAccountJson(account));
        		if(BeanUtils.isNotEmpty(user)) {
            		user.setPassword(regDataPo.getPassWd());
                    user.setFullname(regDataPo.getFullName());
        		}
        	}
        } else {
        	user = DefaultPartyUserPo.fromJsonString2(userService.getByAccountJson(username));
        }
        
        return user;
	}
}
