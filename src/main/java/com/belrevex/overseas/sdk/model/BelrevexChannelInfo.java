/*
 * Channel info returned by the server at init, adding a debug flag and this device's login info;
 * HLSdkImpl fills in the inherited ids from the manifest.
 */
package com.belrevex.overseas.sdk.model;

/**
 * init 的结果：渠道信息和本设备的账号
 */
public class BelrevexChannelInfo extends ChannelInfo {
    private boolean debug;
    private LoginInfo userLoginInfo;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public LoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
    }
}
