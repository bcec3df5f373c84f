package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's conversion listener: only named in init's signature.
 */
public interface AppsFlyerConversionListener {
}
