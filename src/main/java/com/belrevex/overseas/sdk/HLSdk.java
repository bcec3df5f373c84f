/*
 * Static entry point that keeps one HLSdkImpl for the whole process: init forwards the activity
 * and both callbacks to it, and getApi returns that same instance, whose server calls fail early
 * until init has succeeded.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;

import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;

/**
 * SDK入口：init 初始化，getApi 取得唯一的 IHLSdk（初始化前也可调用）
 */
public class HLSdk {
    /**
     * Created when the class loads, so getApi never returns null, even before init.
     */
    private static final HLSdkImpl api = new HLSdkImpl();

    /**
     * 初始化，设置(渠道ID、产品ID、BI游戏ID)读取自 AndroidManifest 的 meta-data
     */
    public static void init(Activity activity, InitCallback initCallback, LoginCallback loginCallback) {
        // The result arrives later through initCallback, not as a return value.
        api.init(activity, initCallback, loginCallback);
    }

    public static IHLSdk getApi() {
        return api;
    }
}
