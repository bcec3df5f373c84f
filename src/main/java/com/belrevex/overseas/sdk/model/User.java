/*
 * Session user built through setters, for example by UserLoginResponseToUserConverter, which
 * copies uid, name, token and the two channel fields but not device_id.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 登录用户
 */
public class User {
    /**
     * Boxed, so it stays null until setUid is called.
     */
    private Long uid;
    private String username;
    private String accessToken;
    private String channel;
    private String channelUid;
    private String device_id;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    /**
     * device_id has a setter but no getter here, so it is written but cannot be read back through
     * this class.
     */
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
