/*
 * Products keep the server's order; onFail also covers an uninitialized SDK.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.PayProduct;

import java.util.List;

/**
 * 内购商品信息回调
 */
public interface ProductCallback {
    public void onProductInfo(List<PayProduct> products);

    public void onFail(String msg);
}
