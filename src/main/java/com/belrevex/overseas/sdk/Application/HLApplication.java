/*
 * Application subclass that, at process start, stores the application context in a static field
 * and starts the Adjust and AppsFlyer helpers when their getInstance() returns non-null. It then
 * applies a saved language choice to the app's resources. onAppCreate is public and static so
 * another Application can also invoke it; setLanguage runs after it.
 */
package com.belrevex.overseas.sdk.Application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;

import java.util.Locale;

public class HLApplication extends Application {
    /**
     * Set in onAppCreate; stays null until that has run.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        Log.d("appliction", "oncreate");
        super.onCreate();
        onAppCreate(this);
        setLanguage();

    }

    public static void onAppCreate(Application application) {
        appContext = application;
        //各种初始化
        if (AdjustReflectUtil.getInstance() != null) {
            AdjustReflectUtil.getInstance().Adjust_OnCreate(appContext);
            // Registered only alongside Adjust_OnCreate, so the Adjust helper receives activity
            // lifecycle events.
            application.registerActivityLifecycleCallbacks(new AdjustReflectUtil.AdjustLifecycleCallbacks());
        }
        if (AppsFlyerReflectUtil.getInstance() != null) {
            AppsFlyerReflectUtil.getInstance().start(application);
        }
    }


    private void setLanguage() {
        SharedPreferences languagePrefs = getSharedPreferences("belrevex_language", MODE_PRIVATE);
        String language = languagePrefs.getString("hl_language", "");
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // An empty or missing saved value leaves the system locale untouched.
        if (!TextUtils.isEmpty(language)) {
            if (language.contains("zh")) {
                // Country is the text after the first hyphen, so "zh-TW" gives Locale("zh","TW");
                // with no hyphen indexOf returns -1, so "zh" yields country "zh".
                String country = language.substring(language.indexOf("-") + 1);
                Locale myLocale = new Locale("zh", country);
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);

            } else {
                Locale myLocale = new Locale(language);
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("appliction", "attachBaseContext");
    }
}
