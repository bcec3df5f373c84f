/*
 * Order fields sent to the server when pay registers a purchase; HLSdkImpl copies them one for one
 * from the pay arguments and the logged-in user.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 支付订单信息
 */
public class OrderInfo {
    /**
     * The logged-in user's uid; pay never builds an order without a user.
     */
    private Long uid;
    private String productName;
    private String productDesc;
    /**
     * Boxed, so a caller passing a null price leaves it null here.
     */
    private Long productPrice;
    private String productId;
    /**
     * Passed through as given; AppStore.charge also receives the same value.
     */
    private String rate;
    /**
     * The PayType constant's name, or null on the short pay form.
     */
    private String payType;
    /**
     * The channel id from init unless the full pay form is given another.
     */
    private String channel;
    /**
     * False on the short pay form; otherwise copied from the isSandbox argument.
     */
    private boolean sandbox;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public Long getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Long productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
