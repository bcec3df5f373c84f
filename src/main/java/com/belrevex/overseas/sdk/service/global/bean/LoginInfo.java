/*
 * Account record from the server with getters only: uid, device id, account name, email and phone,
 * any of which is null when not filled.
 */
package com.belrevex.overseas.sdk.service.global.bean;

/**
 * 服务器上的账号信息
 */
public class LoginInfo {
    private Long uid;
    private String udid;
    private String account;
    private String email;
    private String phone;

    public Long getUid() {
        return uid;
    }

    public String getUdid() {
        return udid;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
