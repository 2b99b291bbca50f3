/*
 * Exercises the cache-backed session DAO on a MemoryCache with the prefix key generator. Create
 * stores a session under "ibps:session:<generated id>", update with the same id replaces it, and
 * delete or a stopped session leaves nothing for readSession to find.
 */
package com.lc.ibps.auth.shiro.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lc.ibps.components.cache.MemoryCache;
import com.lc.ibps.components.cache.PrefixCacheKeyGenerator;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.SimpleSession;
import org.junit.Test;

public class CacheSessionDaoTest {

	private final MemoryCache<Session> cache = new MemoryCache<Session>();

	/**
	 * The instance initializer below wires the cache, key generator and id generator before any
	 * test runs. Each test gets a fresh cache.
	 */
	private final CacheSessionDaoImpl dao = new CacheSessionDaoImpl();

	{
		dao.setCache(cache);
		dao.setCacheKeyGenerator(new PrefixCacheKeyGenerator());
		dao.setSessionIdGenerator(new ShiroSessionIdGenerator());
	}

	private void assertUnknown(Serializable id) {
		try {
			// readSession throws UnknownSessionException when the id has no cached session. If it
			// returns instead, fail's AssertionError is not caught.
			dao.readSession(id);
			fail();
		} catch (UnknownSessionException e) {
			// 已不在缓存中
		}
	}

	@Test
	public void createReadUpdateAndDelete() {
		SimpleSession session = new SimpleSession();
		Serializable id = dao.create(session);
		// create puts the very session object into the cache under the prefixed key of the id it
		// generated.
		assertEquals(session, cache.getByKey("ibps:session:" + id));

		SimpleSession copy = new SimpleSession();
		copy.setId(id);
		copy.setAttribute("user", "lisi");
		// A different SimpleSession with the same id overwrites the stored one, so later reads see
		// its attributes.
		dao.update(copy);
		assertEquals("lisi", dao.readSession(id).getAttribute("user"));

		dao.delete(copy);
		assertUnknown(id);
	}

	@Test
	public void stoppedSessionIsNotStored() {
		SimpleSession session = new SimpleSession();
		session.setId("stopped");
		session.stop();
		// Updating a stopped session must not store it, so the id stays unknown.
		dao.update(session);
		assertUnknown("stopped");
	}
}
