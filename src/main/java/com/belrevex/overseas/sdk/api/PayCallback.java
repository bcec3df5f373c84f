/*
 * onFail covers no login, a refused charge and server errors.
 */
package com.belrevex.overseas.sdk.api;

/**
 * 支付回调
 */
public interface PayCallback {
    public void onSuccess();

    public void onFail(String msg);
}
