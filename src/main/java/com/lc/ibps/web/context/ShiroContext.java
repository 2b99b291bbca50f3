/*
 * Holds the current request's user context per thread, backed by a shared cache. This covers the
 * user, locale, main organization, main position, client IP, tenant ids, access token and an id.
 * Getters read their ThreadLocal first, and on a miss read a cache entry whose key is a fixed
 * prefix plus the current account. Organization and position fall back further to the party
 * services, and then store what they find. Setters write the ThreadLocal and, for non-empty
 * values, the cache entry with CacheUtil's expiry. Every key except the user's own depends on
 * getCurrentUser, which reads the Shiro subject's run-realm principal.
 */
package com.lc.ibps.web.context;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.context.CurrentContext;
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
import com.lc.ibps.components.cache.CacheUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.slf4j.LoggerFactory;

/**
 * shiro方式实现获取当前用户信息上下文
 *
 */
@Deprecated
public class ShiroContext implements CurrentContext {

	/**
	 * All these ThreadLocals are static, so each value is per thread and shared by every instance
	 * of this class. A pooled thread keeps its values until they are removed.
	 */
	private static ThreadLocal<Locale> currentLocale = new ThreadLocal<Locale>();
	private static ThreadLocal<User> currentUser = new ThreadLocal<User>();
	private static ThreadLocal<String> currentUserIp = new ThreadLocal<String>();
	private static ThreadLocal<String> currentTenantId = new ThreadLocal<String>();
	private static ThreadLocal<String> currentTenantIds = new ThreadLocal<String>();
	private static ThreadLocal<String> currentAccessToken = new ThreadLocal<String>();
	private static ThreadLocal<PartyEntity> currentOrg = new ThreadLocal<PartyEntity>();
	private static ThreadLocal<PartyEntity> currentPosition = new ThreadLocal<PartyEntity>();

	/*
	 * 从线程本地变量获取locale。
	 */
	@Override
	public Locale getLocale() {
		// Only logs the thread-info map and the id; it has no effect on the value returned.
		getCurrentThread();
		if (currentLocale.get() != null) {
			return currentLocale.get();
		} else {
			// 设置初始locale。
			setLocale(new Locale("zh", "CN"));
			// Stores the zh_CN default for this thread, so later calls on the same thread return
			// that value directly.
			return currentLocale.get();
		}
	}

	@Override
	public String getCurrentUserId() {
		// Derived from getCurrentUser, so this is null whenever neither the thread nor the cache
		// yields a user.
		User user = getCurrentUser();
		if (null == user) {
			return null;
		} else {
			return user.getUserId();
		}
	}

	@Override
	public String getCurrentAccessToken() {
		getCurrentThread();
		if (currentAccessToken.get() != null) {
			return currentAccessToken.get();
		} else {
			// On a thread miss the token comes from the cache key built from
			// "current.access.token:" plus the account. For account "admin" the generator receives
			// "current.access.token:admin"; with no user it receives "current.access.token:null".
			ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
			ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
			CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.access.token:"+ getCurrentUserAccount());
			String userKey = cacheKeyVo.getDefKey();
			if (iCache.containKey(userKey)) {
				// The cached token is returned but not copied into the ThreadLocal, so each call
				// on this thread repeats the cache lookup until setCurrentAccessToken runs.
				return (String) iCache.getByKey(userKey);
			}
		}

		return null;
	}

	@Override
	public String getCurrentUserAccount() {
		User user = getCurrentUser();
		if (null == user) {
			return null;
		} else {
			return user.getAccount();
		}
	}

	@Override
	public String getCurrentUserFullName() {
		User user = getCurrentUser();
		if (null == user) {
			return null;
		} else {
			return user.getFullname();
		}
	}

	/**
	 * 从Shiro中获取当前用户
	 */
	@Override
	public User getCurrentUser() {
		getCurrentThread();
		if (currentUser.get() != null) {
			return currentUser.get();
		} else {
			String username = null;

			// 判断是否已经登录；
			Subject subject = SecurityUtils.getSubject();
			PrincipalCollection pc = subject.getPrincipals();
			// Empty principals mean the subject is not logged in or lost its credentials; a
			// warning is logged and null returned.
			if (BeanUtils.isEmpty(pc)) {
				LoggerFactory.getLogger(getClass()).warn("用户未登录或凭证丢失！");
				return null;
			}

			// Only principals from the run realm are considered, and the first one becomes the
			// username. If there is none, username stays null.
			Collection<String> runC = pc.fromRealm(RealmConstants.RUN_REALM_NAME);
			if (runC.iterator().hasNext()) {
				username = runC.iterator().next();
			}
			LoggerFactory.getLogger(getClass()).debug("当前用户名===>{}", username);

			ICache<?> iCache = (ICache) AppUtil.getBean("iCache");
			ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
			// The user is read only from the cache entry written by setCurrentUser under
			// "current.user:" plus the account. A hit therefore requires the run-realm principal
			// to equal that account string. The hit is not stored in the ThreadLocal.
			CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.user:" + username);
			String userKey = cacheKeyVo.getDefKey();
			if (iCache.containKey(userKey)) {
				return (User) iCache.getByKey(userKey);
			}
		}

		return null;
	}

	/**
	 * 获取主岗位所在组织
	 */
	@Override
	public PartyEntity getCurrentOrg() {
		getCurrentThread();
		if (currentOrg.get() != null) {
			return currentOrg.get();
		}

		// The cache is checked before the services are called; a hit returns the cached
		// organization without filling the ThreadLocal.
		ICache<?> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.org:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if (iCache.containKey(userKey)) {
			return (PartyEntity) iCache.getByKey(userKey);
		}

		User user = getCurrentUser();
		if (BeanUtils.isEmpty(user)) {
			return null;
		} else {
			IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
			// The employee record is fetched as JSON by user id and parsed. Its group ID names the
			// organization, which is then fetched as JSON and mapped to PartyEntityPo.
			String data = partyEmployeeService.getByIdJson(user.getUserId());
			PartyEmployeePo employee = PartyEmployeePo.fromJsonString(data);
			// An employee that is missing, or has no group ID, yields null and nothing is stored,
			// so the services are queried again on the next call.
			if (BeanUtils.isNotEmpty(employee) && StringUtil.isNotEmpty(employee.getGroupID())) {
				IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
				data = partyEntityService.getByIdJson(employee.getGroupID());
				PartyEntityPo org = JacksonUtil.getDTO(data, PartyEntityPo.class);

				if (org != null) {
					// Storing the result puts it in both the thread and the cache, so later calls
					// on this thread stop at the first check.
					setCurrentOrg(org);
					return org;
				} else {
					return null;
				}
			} else {
				return null;
			}

		}
	}

	/**
	 * 将组织模型设置到上下文变量中（线程环境）
	 */
	public void setCurrentOrg(PartyEntity org) {
		// A null or empty org still replaces the thread value, but the cache is left untouched, so
		// an older cached organization stays visible to other threads.
		setCurrentThread();
		currentOrg.set(org);
		if (BeanUtils.isEmpty(org)) {
			return;
		}
		ICache<PartyEntity> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// The key uses the account of the current user, so the user should be resolvable on this
		// thread or in the cache before an organization is stored.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.org:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, org, cacheExpire);
	}

	/**
	 * 清除上下文当前用户信息。
	 */
	@Override
	public void clearCurrentUser() {
		// Only thread values are removed; cache entries remain until they expire. The locale and
		// currentId ThreadLocals are not removed here.
		currentUser.remove();
		currentOrg.remove();
		currentPosition.remove();
		currentUserIp.remove();
		currentTenantId.remove();
		currentTenantIds.remove();
		currentAccessToken.remove();
		// Also drops the diagnostic thread-info map.
		currentThread.remove();
	}

	/**
	 * 将用户模型设置到上下文变量中（线程环境）
	 */
	@Override
	public void setCurrentUser(User user) {
		setCurrentThread();
		currentUser.set(user);
		if (BeanUtils.isEmpty(user)) {
			return;
		}
		ICache<User> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// The key is built from the given user's own account rather than from
		// getCurrentUserAccount, so it matches the lookup in getCurrentUser for the same account.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.user:" + user.getAccount());
		String userKey = cacheKeyVo.getDefKey();

		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, user, cacheExpire);
	}

	@Override
	public void clearLocale() {
		// After removal, the next getLocale call stores and returns zh_CN again.
		currentLocale.remove();
	}

	/**
	 * 设置Locale（线程变量中）
	 */
	@Override
	public void setLocale(Locale locale) {
		setCurrentThread();
		currentLocale.set(locale);
	}

	/**
	 * 获取当前用户的主岗位
	 */
	@Override
	public PartyEntity getCurrentPosition() {
		getCurrentThread();
		if (currentPosition.get() != null) {
			return currentPosition.get();
		}
		ICache<?> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// Same three tiers as getCurrentOrg: the thread, then the "current.position:" cache key,
		// then the position service.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.position:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if (iCache.containKey(userKey)) {
			return (PartyEntity) iCache.getByKey(userKey);
		}

		User user = getCurrentUser();
		if (BeanUtils.isEmpty(user)) {
			return null;
		} else {
			IPartyPositionService partyPositionService = AppUtil.getBean(IPartyPositionService.class);
			// The main post is fetched as JSON by user id and parsed. A null result stores nothing
			// and returns null.
			String data = partyPositionService.getMainPostByUserId(user.getUserId());
			PartyPositionPo position = PartyPositionPo.fromJsonString(data);
			if (position != null) {
				setCurrentPosition(position);
				return position;
			} else {
				return null;
			}
		}
	}

	/**
	 * 将岗位模型设置到上下文变量中（线程环境）
	 */
	@Override
	public void setCurrentPosition(PartyEntity position) {
		setCurrentThread();
		// As with organizations, an empty position clears the thread value but leaves any existing
		// cache entry in place.
		currentPosition.set(position);
		if (BeanUtils.isEmpty(position)) {
			return;
		}
		ICache<PartyEntity> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.position:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		int cacheExpire = CacheUtil.getExpire();
		iCache.add(userKey, position, cacheExpire);
	}

	/**
	 * 获取当前用户ip。
	 */
	@Override
	public String getCurrentUserIp() {
		// Unlike the other getters, this overwrites the thread-info map with fresh thread details
		// before reading.
		setCurrentThread();
		if (currentUserIp.get() != null) {
			return currentUserIp.get();
		} else {
			ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
			ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
			CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.ip:" + getCurrentUserAccount());
			String userKey = cacheKeyVo.getDefKey();
			if (iCache.containKey(userKey)) {
				return (String) iCache.getByKey(userKey);
			}
		}

		return null;
	}

	/**
	 * 设置当前用户ip
	 */
	@Override
	public void setCurrentUserIp(String currentUserIp) {
		setCurrentThread();
		ShiroContext.currentUserIp.set(currentUserIp);
		// A blank IP is still stored on the thread, but the cache write is skipped.
		if (StringUtil.isBlank(currentUserIp)) {
			return;
		}
		ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.ip:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		int cacheExpire = CacheUtil.getExpire();

		iCache.add(userKey, currentUserIp, cacheExpire);
	}

	/**
	 * 设置当前访问的accessToken
	 */
	@Override
	public void setCurrentAccessToken(String accessToken) {
		setCurrentThread();
		currentAccessToken.set(accessToken);
		// A blank token is still stored on the thread, but no cache entry is written or replaced.
		if (StringUtil.isBlank(accessToken)) {
			return;
		}
		ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.access.token:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		int cacheExpire = CacheUtil.getExpire();

		iCache.add(userKey, accessToken, cacheExpire);
	}

	@Override
	public String getCurrentTenantId() {
		getCurrentThread();
		if (currentTenantId.get() != null) {
			return currentTenantId.get();
		} else {
			// Same pattern as the IP: the thread value first, then the cache key
			// "current.tenant.id:" plus the account.
			ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
			ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
			CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.id:" + getCurrentUserAccount());
			String userKey = cacheKeyVo.getDefKey();
			if (iCache.containKey(userKey)) {
				return (String) iCache.getByKey(userKey);
			}
		}

		return null;
	}

	@Override
	public void setCurrentTenantId(String currentTenantId) {
		setCurrentThread();
		ShiroContext.currentTenantId.set(currentTenantId);
		// A blank tenant id is kept on the thread only.
		if (StringUtil.isBlank(currentTenantId)) {
			return;
		}
		ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.id:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		int cacheExpire = CacheUtil.getExpire();

		iCache.add(userKey, currentTenantId, cacheExpire);
	}

	@Override
	public String getCurrentTenantIds() {
		getCurrentThread();
		if (currentTenantIds.get() != null) {
			return currentTenantIds.get();
		} else {
			ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
			ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
			// The tenant ids are held as a single string under the "current.tenant.ids:" key.
			CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.ids:" + getCurrentUserAccount());
			String userKey = cacheKeyVo.getDefKey();
			if (iCache.containKey(userKey)) {
				return (String) iCache.getByKey(userKey);
			}

		}

		return null;
	}

	@Override
	public void setCurrentTenantIds(String currentTenantIds) {
		setCurrentThread();
		ShiroContext.currentTenantIds.set(currentTenantIds);
		// A blank value is kept on the thread only.
		if (StringUtil.isBlank(currentTenantIds)) {
			return;
		}
		ICache<String> iCache = (ICache) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.ids:" + getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		int cacheExpire = CacheUtil.getExpire();

		iCache.add(userKey, currentTenantIds, cacheExpire);
	}

	@Override
	public void renew() {
		// Each getter's result is written back through its setter. This fills the ThreadLocals and
		// re-adds every non-empty value to the cache with a fresh expiry. Organization and
		// position come before the user, but their keys still resolve because
		// getCurrentUserAccount falls back to the cached user. Values that are null stay unset in
		// the cache.
		setCurrentOrg(getCurrentOrg());
		setCurrentPosition(getCurrentPosition());
		setCurrentUser(getCurrentUser());
		setCurrentUserIp(getCurrentUserIp());
		setCurrentTenantId(getCurrentTenantId());
		setCurrentTenantIds(getCurrentTenantIds());
		setCurrentAccessToken(getCurrentAccessToken());
	}

	/**
	 * A per-thread map of thread group, id and name, used only in debug logging.
	 */
	private static ThreadLocal<Map<String, Object>> currentThread = new ThreadLocal<Map<String, Object>>();

	/**
	 * Builds a new map on each call, so the stored details always describe the thread that last
	 * called a setter.
	 */
	private void setCurrentThread() {
		Map<String, Object> threadMap = new HashMap<String, Object>();
		threadMap.put("thread.group", Thread.currentThread().getThreadGroup().getName());
		threadMap.put("thread.id", Thread.currentThread().getId());
		threadMap.put("thread.name", Thread.currentThread().getName());
		currentThread.set(threadMap);
		LoggerFactory.getLogger(this.getClass()).debug("CurrentContext.setCurrentThread==============>Thread info {}.",
				currentThread.get());
	}

	private void getCurrentThread() {
		LoggerFactory.getLogger(this.getClass()).debug("CurrentContext.getCurrentThread==============>Thread info {}.",
				currentThread.get());
		// The id is logged inside getId and the return value is discarded.
		getId();
	}

	/**
	 * A per-thread id written by setId. Neither clearCurrentUser nor clearLocale removes it.
	 */
	private static ThreadLocal<String> currentId = new ThreadLocal<String>();

	@Override
	public String getId() {
		LoggerFactory.getLogger(this.getClass()).debug("CurrentContext.getId==============>{}.", currentId.get());

		return currentId.get();
	}

	@Override
	public void setId(String id) {
		LoggerFactory.getLogger(this.getClass()).debug("CurrentContext.setId==============>{}.", id);
		currentId.set(id);
	}

	@Override
	public void cleanAll() {

	}

	@Override
	public void cleanLocale() {

	}

	@Override
	public boolean isSuper() {

		return false;
	}

	@Override
	public Object getVar(String key) {

		return null;
	}

	@Override
	public void addVar(String key, Object val) {

	}

	@Override
	public void cleanVar(String key) {

	}

}
