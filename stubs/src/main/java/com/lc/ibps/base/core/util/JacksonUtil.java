package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.List;

/**
 * 平台 JacksonUtil 的替身（stub）：按字段读写，空白或错误的JSON得到null。
 */
public class JacksonUtil {

	public static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T getDTO(String json, Class<T> cls) {
		try {
			return StringUtil.isBlank(json) ? null : MAPPER.readValue(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> getDTOList(String json, Class<T> cls) {
		try {
			return StringUtil.isBlank(json) ? null
					: MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, cls));
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isJsonObject(String json) {
		try {
			return StringUtil.isNotBlank(json) && MAPPER.readTree(json).isObject();
		} catch (Exception e) {
			return false;
		}
	}
}
