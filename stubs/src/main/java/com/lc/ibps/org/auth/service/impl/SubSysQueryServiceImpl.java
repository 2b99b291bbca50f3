package com.lc.ibps.org.auth.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.stubs.StubData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 平台子系统查询服务的替身（stub），数据来自 StubData。
 */
public class SubSysQueryServiceImpl implements ISubSysQueryService {

	/**
	 * @return 超级用户为全部子系统，否则为用户角色的资源所在的子系统（JSON数组）
	 */
	@Override
	public String getSubsystemListByUser(boolean isSuper, String account) {
		Set<String> systemIds = StubData.texts(StubData.resourcesOfAccount(account), "systemId");
		return StubData.toJson(StubData.all("subsystems").stream()
				.filter(sys -> isSuper || systemIds.contains(sys.path("id").asText())).collect(Collectors.toList()));
	}

	@Override
	public String getFilterParent(String listJson) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		try {
			JacksonUtil.MAPPER.readTree(listJson).forEach(list::add);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		Set<String> ids = StubData.texts(list, "id");
		return StubData.toJson(list.stream().filter(sys -> !ids.contains(sys.path("parentId").asText()))
				.collect(Collectors.toList()));
	}

	@Override
	public String get(String id) {
		return StubData.first(StubData.rows("subsystems", "id", id));
	}
}
