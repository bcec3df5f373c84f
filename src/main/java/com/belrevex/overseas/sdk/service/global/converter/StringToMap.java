/*
 * Parses value text into a map with Gson; JSON numbers come back as Double.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * value 是 JSON 对象的文本
 */
public class StringToMap implements TypeConverter<String, Map<String, Object>> {
    @Override
    public Map<String, Object> convert(String value) {
        Map<String, Object> map = new Gson().fromJson(value, new TypeToken<Map<String, Object>>() {
        }.getType());
        // Gson yields null for null or empty text, and that is turned into an empty map here.
        return map == null ? new HashMap<String, Object>() : map;
    }
}
