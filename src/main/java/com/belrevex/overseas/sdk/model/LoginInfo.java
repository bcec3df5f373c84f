/*
 * Login details of one account; the user, login type and password are fixed at construction, while
 * the bound account, email and phone are set later.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 账号的登录信息：用户、登录方式、绑定的账号/邮箱/手机
 */
public class LoginInfo {
    /**
     * Final and set only by the constructor, so getUser always returns the user given here.
     */
    private final User user;
    private final int loginType;
    private final String password;
    private String account;
    private String email;
    private String phone;

    public LoginInfo(User user, int loginType, String password) {
        this.user = user;
        this.loginType = loginType;
        this.password = password;
    }

    public User getUser() {
        return user;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
