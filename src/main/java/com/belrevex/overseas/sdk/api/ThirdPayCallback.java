/*
 * Errors and a null server answer also report false.
 */
package com.belrevex.overseas.sdk.api;

/**
 * 是否支持第三方支付的回调
 */
public interface ThirdPayCallback {
    public void result(boolean isSupported);
}
