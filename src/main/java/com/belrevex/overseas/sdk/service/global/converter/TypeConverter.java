package com.belrevex.overseas.sdk.service.global.converter;

/**
 * 把服务器应答的 value 转成回调要的类型
 */
public interface TypeConverter<E, T> {
    /**
     * value is null when the reply has none; each converter decides what that gives.
     */
    T convert(E value);
}
