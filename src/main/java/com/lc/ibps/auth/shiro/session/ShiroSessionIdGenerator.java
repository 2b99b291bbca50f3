/*
 * Supplies Shiro session ids by taking a new value from UniqueIdUtil.getId(); the session passed
 * in is ignored.
 */
package com.lc.ibps.auth.shiro.session;

import com.lc.ibps.base.db.id.UniqueIdUtil;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.SessionIdGenerator;

public class ShiroSessionIdGenerator implements SessionIdGenerator {
	@Override
	public Serializable generateId(Session session) {
		return UniqueIdUtil.getId();
	}
}
