/*
 * Drives the Adjust SDK only through reflection. getInstance looks up the Adjust and AdjustConfig
 * classes once and caches a helper. Adjust_OnCreate builds a config from manifest meta-data and
 * passes it to Adjust.onCreate, and AdjustLifecycleCallbacks forwards activity resume and pause to
 * Adjust's static methods. Every reflective call catches and logs its own failure, so a missing or
 * changed SDK never throws into the caller.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Starts the Adjust SDK through reflection, so the app runs with or without it.
 */
public class AdjustReflectUtil {
    private static final String TAG = "AdjustReflectUtil";
    private static AdjustReflectUtil instance;

    private final Class<?> adjustClass;
    private final Class<?> configClass;

    private AdjustReflectUtil(Class<?> adjustClass, Class<?> configClass) {
        this.adjustClass = adjustClass;
        this.configClass = configClass;
    }

    /**
     * @return the helper, or null when the Adjust SDK is not in the app
     */
    public static synchronized AdjustReflectUtil getInstance() {
        // A failed lookup leaves instance null, so every later call repeats both Class.forName
        // lookups.
        if (instance == null) {
            try {
                instance = new AdjustReflectUtil(Class.forName("com.adjust.sdk.Adjust"),
                        Class.forName("com.adjust.sdk.AdjustConfig"));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return instance;
    }

    public void Adjust_OnCreate(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns a missing key into the text "null", which is then passed to
            // AdjustConfig as is; a null metaData bundle instead throws and is logged below.
            String appToken = String.valueOf(metaData.get("ADJUST_APP_TOKEN"));
            String environment = String.valueOf(metaData.get("ADJUST_ENVIRONMENT"));
            Object config = configClass.getConstructor(Context.class, String.class, String.class)
                    .newInstance(context, appToken, environment);
            // Invoked with a null target because onCreate is looked up as a static method that
            // takes the config.
            adjustClass.getMethod("onCreate", configClass).invoke(null, config);
        } catch (Exception e) {
            Log.e(TAG, "Adjust start failed", e);
        }
    }

    private void call(String method) {
        try {
            // Only static no-argument methods, such as onResume and onPause, can be called this
            // way.
            adjustClass.getMethod(method).invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "Adjust." + method + " failed", e);
        }
    }

    /**
     * Hands activity resume and pause to Adjust.
     */
    public static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // getInstance is synchronized and returns null without the SDK, so each callback
            // checks it before forwarding.
            if (getInstance() != null) {
                getInstance().call("onResume");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getInstance() != null) {
                getInstance().call("onPause");
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
