/*
 * Shiro session DAO that keeps sessions in an ICache under keys that an ICacheKeyGenerator builds
 * from "session:" plus the session id; each entry lives for expire seconds. Create and update both
 * write the whole session through createSession, so every update restarts the expiry. Delete and
 * read go through the same key. Both cache and cacheKeyGenerator must be set before use, because
 * every operation dereferences them.
 */
package com.lc.ibps.auth.shiro.session;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.ValidatingSession;
import org.apache.shiro.session.mgt.eis.CachingSessionDAO;
import org.slf4j.LoggerFactory;

/**
 * SessionDao实现
 */
public class CacheSessionDao extends CachingSessionDAO  {

	protected static final String CACHE_KEY = "session";

	protected ICacheKeyGenerator cacheKeyGenerator;

	protected ICache<Session> cache;

	/**
	 * session缓存过期默认时间30分钟.
	 */
	protected int expire = 60 * 30;

	/**
	 * @return the cacheKeyGenerator
	 */
	public ICacheKeyGenerator getCacheKeyGenerator() {
		return cacheKeyGenerator;
	}

	/**
	 * @param cacheKeyGenerator the cacheKeyGenerator to set
	 */
	public void setCacheKeyGenerator(ICacheKeyGenerator cacheKeyGenerator) {
		this.cacheKeyGenerator = cacheKeyGenerator;
	}

	/**
	 * @return the cache
	 */
	public ICache<Session> getCache() {
		return cache;
	}

	/**
	 * @param cache the cache to set
	 */
	public void setCache(ICache<Session> cache) {
		this.cache = cache;
	}

	/**
	 * @return the expire
	 */
	public int getExpire() {
		return expire;
	}

	/**
	 * @param expire the expire to set
	 */
	public void setExpire(int expire) {
		this.expire = expire;
	}

	/**
	 * 创建session.
	 */
	@Override
	protected Serializable doCreate(Session session) {
		// The id is assigned before the write because createSession derives the cache key from
		// session.getId().
		Serializable sessionId = generateSessionId(session);
		assignSessionId(session, sessionId);
		// Cache write failures are only logged, so the caller still receives the id even when no
		// entry was stored.
		try {
			createSession(session);
		} catch (Exception e) {
			LoggerFactory.getLogger(this.getClass()).error("create session failed", e);
		}
		return sessionId;
	}

	/**
	 * 更新session.
	 */
	@Override
	protected void doUpdate(Session session) {
		// Stopped or expired sessions are skipped so they are not written back with a fresh
		// expiry.
		if (session instanceof ValidatingSession && !((ValidatingSession) session).isValid()) { // 如果会话过期/停止 没必要再更新了
			return;
		}
		createSession(session);
	}

	/**
	 * 删除session.
	 */
	@Override
	protected void doDelete(Session session) {
		CacheKey cacheKeyVo = getCacheKeyVo(session.getId());
		try {
			cache.delByKey(cacheKeyVo.getDefKey());
		} catch (Exception e) {
			LoggerFactory.getLogger(this.getClass()).error("delete session failed", e);
		}
	}

	/**
	 * 获取session.
	 */
	@Override
	protected Session doReadSession(Serializable sessionId) {
		CacheKey cacheKeyVo = getCacheKeyVo(sessionId);
		try {
			// Read errors are logged and returned as null, so a failed read looks the same as a
			// missing session.
			return cache.getByKey(cacheKeyVo.getDefKey());
		} catch (Exception e) {
			LoggerFactory.getLogger(this.getClass()).error("read session failed", e);
			return null;
		}
	}

	protected void createSession(Session session) {
		CacheKey cacheKeyVo = getCacheKeyVo(session.getId());
		cache.add(cacheKeyVo.getDefKey(), session, expire);
	}

	protected CacheKey getCacheKeyVo(Serializable sessionId) {
		// For example, session id abc gives the raw key "session:abc" before the generator applies
		// its own rules.
		return cacheKeyGenerator.generate(CACHE_KEY + ":" + sessionId);
	}
}
