/*
 * onLogout fires on every logout call, even before init, and login failures carry the reason text.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.User;

/**
 * 登录/注销回调
 */
public interface LoginCallback {
    public void onLoginSuccess(User user);

    public void onLoginFailed(String msg);

    public void onLogout();
}
