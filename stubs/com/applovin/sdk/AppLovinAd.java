// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAd: one loaded ad, numbered.
package com.applovin.sdk;

public class AppLovinAd {

    private static long lastId = 0;

    private final long adIdNumber;

    public AppLovinAd() {
        synchronized (AppLovinAd.class) {
            adIdNumber = ++lastId;
        }
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
