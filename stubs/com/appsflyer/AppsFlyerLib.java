package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: records the dev key and the start.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public static String devKey;
    public static Context startedWith;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context) {
        startedWith = context;
    }
}
