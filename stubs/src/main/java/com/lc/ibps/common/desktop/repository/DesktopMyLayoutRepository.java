package com.lc.ibps.common.desktop.repository;

/**
 * 平台桌面布局仓库的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface DesktopMyLayoutRepository {

	/**
	 * @return 用户在该子系统的桌面html，没有时为子系统的默认桌面
	 */
	String getMyDesktop(String systemAlias, String userId);
}
