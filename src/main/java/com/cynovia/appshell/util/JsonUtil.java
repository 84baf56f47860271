/*
 * Converts objects to JSON strings, and JSON strings back to typed objects, through one shared
 * Jackson ObjectMapper. Every conversion swallows IOException and returns null.
 */
package com.cynovia.appshell.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON操作工具类 
 */
public class JsonUtil {
	/**
	 * getMapperInstance runs while mapper is still null, so this shared instance gets the lenient
	 * settings below.
	 */
	public static ObjectMapper mapper = getMapperInstance(false);

	/**
	 * 获取ObjectMapper实例（静态工厂方法，用于获取单例）
	 * 
	 * @param createNew
	 *            方式：true，则新建一个ObjectMapper实例返回，false则返回存储的单例实现
	 * @return ObjectMapper实例
	 */
	public synchronized static ObjectMapper getMapperInstance(boolean createNew) {
		if (createNew) {
			// A new instance has Jackson's default settings, not the lenient ones given to the
			// shared mapper.
			return new ObjectMapper();
		} else {
			if (mapper == null) {
				mapper = new ObjectMapper();
				// Unknown properties are ignored, single-quoted JSON is accepted and "" reads as a
				// null object.
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
		        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			}
			return mapper;
		}
	}

	
	/**
	 * 将对象转换成json字符串
	 * 
	 * @param obj
	 *            对象
	 * @return
	 */
	public static <T>String toJson(List<T> obj) {
		String s = null;
		try {
			StringWriter sw = new StringWriter();
			mapper.writeValue(sw, obj);
			s = sw.toString();
		} catch (IOException e) {
		}
		// Null here means serialization failed.
		return s;
	}
	
	public static <T>String toJson(T obj) {
		String s = null;
		try {
			StringWriter sw = new StringWriter();
			mapper.writeValue(sw, obj);
			s = sw.toString();
		} catch (IOException e) {
		}
		return s;
	}
	
	/**
	 * 将HashMap转换成json字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String toHashMapJson(HashMap<String, String> map) {
		String s = null;
		try {
			StringWriter sw = new StringWriter();
			mapper.writeValue(sw, map);
			s = sw.toString();
		} catch (IOException e) {
		}
		return s;
	}
	
	/**
	 * 将字符串转换为指定的实体类型
	 * 
	 * @param json
	 *            json字符串
	 * @param entityType
	 *            转换为的对象类型
	 * @return
	 */
	public static Object toEntityType(String json, TypeReference<?> entityType) {
		Object obj = null;
		try {
			// Returns null on malformed or unreadable input. Callers cast the result to the type
			// named by entityType.
			obj = mapper.readValue(json, entityType);
		} catch (IOException e) {
		}
		return obj;
	}

}
