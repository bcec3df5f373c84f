/*
 * On success the argument is the server's BelrevexChannelInfo carrying the manifest ids.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.ChannelInfo;

/**
 * 初始化回调
 */
public interface InitCallback {
    public void onInitSuccess(ChannelInfo channelInfo);

    public void onInitFail(String msg);
}
