/*
 * Passes value through, with null turned into an empty string.
 */
package com.belrevex.overseas.sdk.service.global.converter;

public class StringToStringConverter implements TypeConverter<String, String> {
    @Override
    public String convert(String value) {
        return value == null ? "" : value;
    }
}
