package com.lc.ibps.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lc.ibps.api.auth.service.IResourcesQueryService;
import com.lc.ibps.api.common.mail.service.OutMailService;
import com.lc.ibps.api.org.service.IPartyEmployeeService;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.api.org.service.IPartyRoleService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.api.tenant.service.ITenantQueryService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.common.desktop.repository.DesktopMyLayoutRepository;
import com.lc.ibps.common.msg.repository.InnerMessageRepository;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.repository.DefaultPartyRoleRepository;
import com.lc.ibps.register.domain.RegData;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.repository.RegDataRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 平台组织、权限、注册、桌面、消息、邮件与租户模块的替身（stub）：
 * 数据来自 stub-data.json，只加载一次，之后在内存中读写。
 */
public class StubData implements IPartyUserService, IPartyRoleService, IPartyEmployeeService, IPartyPositionService,
		IResourcesQueryService, ITenantQueryService, OutMailService, ResourcesRepository, DefaultPartyRoleRepository,
		RegDataRepository, DesktopMyLayoutRepository, InnerMessageRepository {

	private static final ObjectNode DATA = load();

	private static ObjectNode load() {
		try (InputStream in = StubData.class.getResourceAsStream("/stub-data.json")) {
			return (ObjectNode) JacksonUtil.MAPPER.readTree(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return 表中该字段（或该数组字段中的一项）等于value的行
	 */
	public static List<JsonNode> rows(String table, String field, String value) {
		return all(table).stream().filter(row -> texts(Collections.singleton(row), field).contains(value))
				.collect(Collectors.toList());
	}

	public static List<JsonNode> all(String table) {
		List<JsonNode> rows = new ArrayList<JsonNode>();
		DATA.path(table).forEach(rows::add);
		return rows;
	}

	/**
	 * @return 第一行的JSON，没有时为null
	 */
	public static String first(List<JsonNode> rows) {
		return rows.isEmpty() ? null : rows.get(0).toString();
	}

	public static String toJson(Collection<?> values) {
		return JacksonUtil.MAPPER.valueToTree(values).toString();
	}

	public static Set<String> texts(Collection<JsonNode> rows, String field) {
		Set<String> texts = new LinkedHashSet<String>();
		for (JsonNode row : rows) {
			JsonNode value = row.path(field);
			if (value.isArray()) {
				value.forEach(item -> texts.add(item.asText()));
			} else if (value.isValueNode()) {
				texts.add(value.asText());
			}
		}
		return texts;
	}

	/**
	 * 以该字段的值找到行并替换为po。
	 */
	public static synchronized void save(String table, String field, String value, Object po) {
		ArrayNode rows = (ArrayNode) DATA.get(table);
		JsonNode row = JacksonUtil.MAPPER.valueToTree(po);
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(rows.get(i).path(field).asText(null))) {
				rows.set(i, row);
			}
		}
	}

	/**
	 * @return 账号的角色所绑定的资源
	 */
	public static List<JsonNode> resourcesOfAccount(String account) {
		Set<String> resourceIds = texts(rows("roles", "accounts", account), "resourceIds");
		return all("resources").stream().filter(res -> resourceIds.contains(res.path("id").asText()))
				.collect(Collectors.toList());
	}

	private static String accountOf(String userId) {
		return texts(rows("users", "id", userId), "account").stream().findFirst().orElse(null);
	}

	@Override
	public String getByAccountJson(String account) {
		return first(rows("users", "account", account));
	}

	@Override
	public String findAliasSetByUserAccountJson(String account) {
		return toJson(texts(rows("roles", "accounts", account), "alias"));
	}

	@Override
	public String getByIdJson(String userId) {
		return first(rows("users", "id", userId));
	}

	@Override
	public String getMainPostByUserId(String userId) {
		return first(rows("entities", "id", texts(rows("users", "id", userId), "positionId").stream().findFirst()
				.orElse(null)));
	}

	@Override
	public String findUrlSetByUserId(String userId, boolean isSuper) {
		return toJson(texts(isSuper ? all("resources") : resourcesOfAccount(accountOf(userId)), "url"));
	}

	@Override
	public String getTenantId(String userId) {
		return texts(rows("tenants", "userIds", userId), "id").stream().findFirst().orElse(null);
	}

	@Override
	public String getTenantIds(String userId) {
		return String.join(",", texts(rows("tenants", "userIds", userId), "id"));
	}

	@Override
	public int getCountByUserId(String userId) {
		return rows("outMails", "userId", userId).size();
	}

	@Override
	public List<ResourcesPo> findByUrl(String url) {
		return convert(rows("resources", "url", url), ResourcesPo.class);
	}

	@Override
	public List<DefaultPartyRolePo> findRolesByResourceIds(List<String> resourceIds) {
		List<JsonNode> roles = all("roles").stream().filter(role -> texts(Collections.singleton(role),
				"resourceIds").stream().anyMatch(resourceIds::contains)).collect(Collectors.toList());
		return convert(roles, DefaultPartyRolePo.class);
	}

	private static <T> List<T> convert(List<JsonNode> rows, Class<T> cls) {
		return rows.stream().map(row -> JacksonUtil.MAPPER.convertValue(row, cls)).collect(Collectors.toList());
	}

	@Override
	public RegDataPo getByMobile(String mobile) {
		return JacksonUtil.getDTO(first(rows("regDatas", "mobile", mobile)), RegDataPo.class);
	}

	@Override
	public RegData newInstance(RegDataPo po) {
		return new RegData(po);
	}

	@Override
	public String getMyDesktop(String systemAlias, String userId) {
		String html = null;
		for (JsonNode layout : rows("desktops", "systemAlias", systemAlias)) {
			if (userId.equals(layout.path("userId").asText(null))) {
				return layout.path("html").asText();
			}
			if (layout.path("userId").isMissingNode()) {
				html = layout.path("html").asText();
			}
		}
		return html;
	}

	@Override
	public int getCountMsgByUserId(String userId) {
		return (int) rows("innerMessages", "receiverId", userId).stream()
				.filter(msg -> !msg.path("read").asBoolean()).count();
	}

	/**
	 * 平台组织服务的替身（stub）：按ID取组织或岗位。
	 */
	public static class Entities implements IPartyEntityService {

		@Override
		public String getByIdJson(String orgId) {
			return first(rows("entities", "id", orgId));
		}
	}
}
