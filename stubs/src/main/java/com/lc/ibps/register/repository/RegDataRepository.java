package com.lc.ibps.register.repository;

import com.lc.ibps.register.domain.RegData;
import com.lc.ibps.register.persistence.entity.RegDataPo;

/**
 * 平台注册数据仓库的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface RegDataRepository {

	RegDataPo getByMobile(String mobile);

	RegData newInstance(RegDataPo po);
}
