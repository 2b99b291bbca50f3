package com.lc.ibps.common.msg.repository;

/**
 * 平台站内消息仓库的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface InnerMessageRepository {

	/**
	 * @return 未读消息数
	 */
	int getCountMsgByUserId(String userId);
}
