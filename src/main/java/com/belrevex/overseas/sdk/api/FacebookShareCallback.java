/*
 * onFail carries reasons such as "Facebook app not installed".
 */
package com.belrevex.overseas.sdk.api;

/**
 * Facebook分享回调：onSuccess 分享已交给Facebook应用，onFail 未安装等原因
 */
public interface FacebookShareCallback {
    public void onSuccess();

    public void onFail(String msg);
}
