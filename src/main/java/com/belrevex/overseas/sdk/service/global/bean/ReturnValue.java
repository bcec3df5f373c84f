/*
 * Reply envelope whose value type is set per endpoint.
 */
package com.belrevex.overseas.sdk.service.global.bean;

/**
 * 服务器的应答：{"code":0,"desc":..,"value":..}，code 为 0 表示成功
 */
public class ReturnValue<T> {
    private Integer code;
    private String desc;
    private T value;

    public boolean isSuccess() {
        // A missing code is null and counts as failure, so only an explicit 0 is success.
        return code != null && code == 0;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getValue() {
        return value;
    }
}
