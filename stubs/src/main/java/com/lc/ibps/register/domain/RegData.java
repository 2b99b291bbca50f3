package com.lc.ibps.register.domain;

import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.stubs.StubData;

/**
 * 平台注册数据领域对象的替身（stub）：update() 把数据存回内存中的 stub 数据。
 */
public class RegData {

	private final RegDataPo po;

	public RegData(RegDataPo po) {
		this.po = po;
	}

	public void update() {
		StubData.save("regDatas", "mobile", po.getMobile(), po);
	}
}
