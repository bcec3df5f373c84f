/*
 * Called by exit at once, with no server call.
 */
package com.belrevex.overseas.sdk.api;

/**
 * 退出回调
 */
public interface ExitCallback {
    public void onExitSuccess();
}
