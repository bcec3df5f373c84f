/*
 * Serializes the account record to JSON with a default Gson, which drops null fields, so an absent
 * email produces no email key.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;

/**
 * 绑定后的账号信息，以 JSON 文本交给回调
 */
public class LoginInfoToStringConverter implements TypeConverter<LoginInfo, String> {
    @Override
    public String convert(LoginInfo value) {
        return new Gson().toJson(value);
    }
}
