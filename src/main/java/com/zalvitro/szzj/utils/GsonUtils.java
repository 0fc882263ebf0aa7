/*
 * Parses JSON into an instance of clazz with a new Gson on each call; JsonToBean does the same.
 */
package com.zalvitro.szzj.utils;

import com.google.gson.Gson;

/**
 * JSON转实体。格式不对时抛出JsonSyntaxException，由调用者处理；空串得到null。
 */
public class GsonUtils {

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static <T> T JsonToBean(String json, Class<T> clazz) {
		return json2Bean(json, clazz);
	}
}
