package com.lc.ibps.api.common.mail.service;

/**
 * 平台外部邮件服务的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface OutMailService {

	int getCountByUserId(String userId);
}
