/*
 * The result is the body text, an HTTP code or an error message.
 */
package com.belrevex.overseas.sdk.api;

/**
 * 数据上报回调，参数为服务器的应答
 */
public interface SendBICallback {
    public void onSendBIResult(String result);
}
