// Stand-in for AppLovin SDK's com.applovin.sdk.AppLovinAdService: every load fills at once.
package com.applovin.sdk;

public class AppLovinAdService {

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        listener.adReceived(new AppLovinAd());
    }
}
