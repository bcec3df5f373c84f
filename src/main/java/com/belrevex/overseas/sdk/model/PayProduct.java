/*
 * Holds one purchasable item: its id and two price strings, set only by the constructor and read
 * back through getters, with no setters.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 内购商品信息
 */
public class PayProduct {
    private String itemId;
    private String price;
    private String priceLocal;

    public PayProduct(String itemId, String price, String priceLocal) {
        this.itemId = itemId;
        this.price = price;
        this.priceLocal = priceLocal;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }
}
