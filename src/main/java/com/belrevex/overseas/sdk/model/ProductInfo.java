/*
 * Server product record with getters only; nothing here sets its fields, so they are filled
 * reflectively, as by a JSON parser.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 服务器上的内购商品
 */
public class ProductInfo {
    private String productId;
    private String price;
    private String priceLocal;

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }
}
