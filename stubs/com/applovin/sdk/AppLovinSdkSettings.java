// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinSdkSettings: the settings are kept, nothing reads them.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private String autoPreloadSizes;
    private String autoPreloadTypes;

    public void setAutoPreloadSizes(String sizes) {
        autoPreloadSizes = sizes;
    }

    public void setAutoPreloadTypes(String types) {
        autoPreloadTypes = types;
    }
}
