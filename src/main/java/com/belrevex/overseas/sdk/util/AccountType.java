/*
 * Login name kinds returned by checkLoginType; ACCOUNT is the fallback.
 */
package com.belrevex.overseas.sdk.util;

/**
 * 登录名的类型
 */
public enum AccountType {
    ACCOUNT, EMAIL, PHONE
}
