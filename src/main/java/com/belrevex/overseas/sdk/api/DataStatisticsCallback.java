/*
 * Callback for the data statistics report, receiving a message on success or failure.
 */
package com.belrevex.overseas.sdk.api;

/**
 * 数据统计（报建号日志）回调接口
 */
public interface DataStatisticsCallback {
    public void onSuccess(String msg);

    public void onFail(String msg);
}
