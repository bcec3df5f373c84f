/*
 * Login reply with getters only; UserLoginResponseToUserConverter copies all five fields into a
 * User, and device_id is not among them.
 */
package com.belrevex.overseas.sdk.service.global.bean;

/**
 * 登录、注册、找回密码的应答
 */
public class UserLoginResponse {
    private Long uid;
    private String username;
    private String accessToken;
    private String channel;
    private String channelUid;

    public Long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }
}
