// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinSdk: one instance per SDK key; it needs no start-up.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            INSTANCES.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initialize(String sdkKey, AppLovinSdkSettings settings, Context context) {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
