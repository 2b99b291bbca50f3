/*
 * Subclass of CacheSessionDao whose read, delete and write steps repeat the parent's logic through
 * this-qualified calls. It uses the same "session:"-based key, logs and ignores delete errors,
 * maps read errors to null and writes with the inherited expire value.
 */
package com.lc.ibps.auth.shiro.session;

import com.lc.ibps.api.base.cache.CacheKey;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.slf4j.LoggerFactory;

/**
 * SessionDao实现
 */
public class CacheSessionDaoImpl extends CacheSessionDao  {

	/**
	 * 删除session.
	 */
	@Override
	protected void doDelete(Session session) {
		CacheKey cacheKeyVo = this.getCacheKeyVo(session.getId());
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
		CacheKey cacheKeyVo = this.getCacheKeyVo(sessionId);
		try {
			return cache.getByKey(cacheKeyVo.getDefKey());
		} catch (Exception e) {
			LoggerFactory.getLogger(this.getClass()).error("read session failed", e);
			return null;
		}
	}

	@Override
	protected void createSession(Session session) {
		CacheKey cacheKeyVo = this.getCacheKeyVo(session.getId());
		// Write errors are not caught here, so doUpdate passes them to its caller while doCreate
		// logs them.
		cache.add(cacheKeyVo.getDefKey(), session, this.expire);
	}

}
