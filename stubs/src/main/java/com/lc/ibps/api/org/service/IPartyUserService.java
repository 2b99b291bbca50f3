package com.lc.ibps.api.org.service;

/**
 * 平台用户服务的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface IPartyUserService {

	String getByAccountJson(String account);
}
