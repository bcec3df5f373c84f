/*
 * Starts AppsFlyer through reflection: getInstance caches the library and listener classes, and
 * start reads the dev key from manifest meta-data, then calls the library's getInstance, init and
 * start in that order.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Starts the AppsFlyer SDK through reflection, so the app runs with or without it.
 */
public class AppsFlyerReflectUtil {
    private static final String TAG = "AppsFlyerReflectUtil";
    private static AppsFlyerReflectUtil instance;

    private final Class<?> libClass;
    private final Class<?> listenerClass;

    private AppsFlyerReflectUtil(Class<?> libClass, Class<?> listenerClass) {
        this.libClass = libClass;
        this.listenerClass = listenerClass;
    }

    /**
     * @return the helper, or null when AppsFlyer is not in the app
     */
    public static synchronized AppsFlyerReflectUtil getInstance() {
        if (instance == null) {
            try {
                instance = new AppsFlyerReflectUtil(Class.forName("com.appsflyer.AppsFlyerLib"),
                        Class.forName("com.appsflyer.AppsFlyerConversionListener"));
            } catch (ClassNotFoundException e) {
                // Nothing is cached on failure, so each call retries the lookup.
                return null;
            }
        }
        return instance;
    }

    public void start(Application application) {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String devKey = String.valueOf(metaData.get("APPSFLYER_DEV_KEY"));
            Object lib = libClass.getMethod("getInstance").invoke(null);
            // The listener class is needed only to find the init overload; null is passed for it,
            // so no conversion listener is registered.
            libClass.getMethod("init", String.class, listenerClass, Context.class)
                    .invoke(lib, devKey, null, application);
            // An exception in any of the three steps skips the remaining ones and is only logged.
            libClass.getMethod("start", Context.class).invoke(lib, application);
        } catch (Exception e) {
            Log.e(TAG, "AppsFlyer start failed", e);
        }
    }
}
