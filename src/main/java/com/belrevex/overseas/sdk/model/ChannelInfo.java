/*
 * Plain holder for the three ids that HLSdkImpl takes from the manifest meta-data HL_CHANNEL_ID,
 * HL_PRODUCT_ID and HL_BI_GAME_ID.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 渠道信息：渠道ID、产品ID、BI游戏ID
 */
public class ChannelInfo {
    /**
     * The channel id, which pay also sends as the order channel unless a caller passes another.
     */
    private String id;
    private String productId;
    private String biGameId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBiGameId() {
        return biGameId;
    }

    public void setBiGameId(String biGameId) {
        this.biGameId = biGameId;
    }
}
