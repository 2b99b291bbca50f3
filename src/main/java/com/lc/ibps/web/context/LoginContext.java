/*
 * Web context that resolves the current user, main department and main position, and writes them,
 * along with the client IP and tenant ids, into the shared "iCache" bean. Each value sits under a
 * key that ICacheKeyGenerator builds from a fixed prefix and the user's account, for example
 * "current.org:" plus the account. The current user is only read from the cache here, so
 * cacheCurrentUser must be called first. The org and position are rebuilt from the party services
 * and handed to setCurrentOrg and setCurrentPosition.
 */
package com.lc.ibps.web.context;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.model.PartyEmployee;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyEmployeeService;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.auth.shiro.constants.RealmConstants;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.AbstractContext;
import com.lc.ibps.components.cache.CacheUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.Collection;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.slf4j.LoggerFactory;

public class LoginContext extends AbstractContext    {
		
	/**
	 * 从缓存获取当前用户信息
	 * @return 当前用户，未登录或未缓存时返回null
	 */
	public  User updateCurrentUser() {
		 //获取用户的Principal，并转化为用户名
		String username = null;
		//获取当前用户.
		Subject subject = SecurityUtils.getSubject();
		//可能有多重身份，如代理人
		PrincipalCollection pc = subject.getPrincipals();
		// With no principals the method stops here, so no cache lookup is made for an anonymous
		// subject.
		if (BeanUtils.isEmpty(pc)){
			LoggerFactory.getLogger(this.getClass()).warn("用户未登录或凭证丢失！");
			return null;
		}
		
		//获取用户名
		Collection<String> runC = pc.fromRealm(RealmConstants.RUN_REALM_NAME);
		// Only the first principal recorded under the run realm name is used; if there is none,
		// username stays null and the key becomes "current.user:null".
		if (runC.iterator().hasNext()) {
			username = runC.iterator().next();
		}
		
		LoggerFactory.getLogger(this.getClass()).debug("当前用户名===>{}", username);
		//获取缓存client
		ICache<?> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// This key must match the one cacheCurrentUser builds from user.getAccount(), so the
		// run-realm principal and the account have to be the same string.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.user:" +username);	
		String userKey = cacheKeyVo.getDefKey();
		
		// containKey is checked before getByKey, and a missing entry gives null rather than a
		// fresh load.
		if(iCache.containKey(userKey)) {
			return (User) iCache.getByKey(userKey);
		}else {
			return null;
		}
	}
	

	@Override
	public  PartyEntity updateCurrentOrg() {
		User user = getCurrentUser();
		// With no current user there is no id to look up, so null is returned.
		if (BeanUtils.isEmpty(user))
			return null;
		//获取人员信息
		IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
		String data = partyEmployeeService.getByIdJson(user.getUserId());
		PartyEmployee employee = PartyEmployeePo.fromJsonString(data);
		//获取主部门信息
		if (BeanUtils.isNotEmpty(employee) && StringUtil.isNotEmpty(employee.getGroupID())) {
			IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
			String org = partyEntityService.getByIdJson(employee.getGroupID());
			if (JacksonUtil.isJsonObject(org)) {
				PartyEntity partyEntity =  JacksonUtil.getDTO(org, PartyEntityPo.class);
				setCurrentOrg(partyEntity);
				return partyEntity;
			}
		}

		return null;
	}
	
	
	@Override
	public  void cacheCurrentOrg(PartyEntity org) {
		//获取缓存client
		ICache<PartyEntity> iCache = (ICache<PartyEntity>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// getCurrentUserAccount supplies the key suffix, so the org is cached per account, for
		// example as "current.org:admin".
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.org:" + this.getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		//获取缓存过期时间
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, org, cacheExpire);
	}
	
	@Override
	public  void cacheCurrentUser(User user) {
		//获取缓存client
		ICache<User> iCache = (ICache<User>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// Unlike the other cache methods, this one takes the account from the user passed in, so a
		// null user throws NullPointerException.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.user:" + user.getAccount());
		String userKey = cacheKeyVo.getDefKey();
		//获取缓存过期时间
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, user, cacheExpire);
	}

	@Override
	public  PartyEntity updateCurrentPosition() {
		User user = getCurrentUser();
		if (BeanUtils.isEmpty(user))
			return null;
		//获取主岗位信息
		IPartyPositionService partyPositionService = AppUtil.getBean(IPartyPositionService.class);
		String data = partyPositionService.getMainPostByUserId(user.getUserId());
		PartyPositionPo position = PartyPositionPo.fromJsonString(data);
		// A null result from fromJsonString means no main position, and the context is left
		// unchanged.
		if(position!=null) {
			setCurrentPosition(position);
			return position;
		}else {
			return null;
		}
	}

	@Override
	public  void cacheCurrentPosition(PartyEntity position) {
		//获取缓存client
		ICache<PartyEntity> iCache = (ICache<PartyEntity>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.position:"+ this.getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		//获取缓存过期时间
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, position, cacheExpire);
	}

	public void cacheCurrentUserIp(String ip) {
		//获取缓存client
		ICache<String> iCache = (ICache<String>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// Stores the client IP for the current account under "current.ip:" with the shared expiry.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.ip:" + this.getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		//获取缓存过期时间
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, ip, cacheExpire);
	}
	
	
	public void cacheCurrentTenantId(String tenantId) {
		//获取缓存client
		ICache<String> iCache = (ICache<String>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// The single tenant id and the tenant id list use separate prefixes, "current.tenant.id:"
		// and "current.tenant.ids:", so neither overwrites the other.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.id:" + this.getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		//获取缓存过期时间
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, tenantId, cacheExpire);
	}
	

	public void cacheCurrentTenantIds(String tenantIds) {
		//获取缓存client
		ICache<String> iCache = (ICache<String>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// The ids arrive as one string and are stored unparsed.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.ids:" + this.getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		//获取缓存过期时间
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, tenantIds, cacheExpire);
	}
}
