// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings: keeps the test devices.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> TEST_DEVICES = new HashSet<>();

    public static synchronized void addTestDevice(String hashedId) {
        TEST_DEVICES.add(hashedId);
    }

    public static synchronized void clearTestDevices() {
        TEST_DEVICES.clear();
    }
}
