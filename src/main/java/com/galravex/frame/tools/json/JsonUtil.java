/*
 * Converts JSON text into entity objects through one shared Jackson mapper, set up once in the
 * static initializer before any use.
 */
package com.galravex.frame.tools.json;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON转换工具（Jackson 1.x）
 */
public class JsonUtil {

	// 共用的ObjectMapper，忽略实体中没有的字段
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// Unknown JSON fields are skipped instead of causing a failure: {"status":"1","x":2} fills
		// status and drops x.
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * JSON字符串转为实体
	 * @param json JSON字符串
	 * @param clazz 实体类
	 * @return 实体
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
		return MAPPER.readValue(json, clazz);
	}
}
