/*
 * Keeps a random per-install device id in private SharedPreferences.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrevex.overseas.sdk.Application.HLApplication;

import java.util.UUID;

public class AccessHttpService {
    private static final String PREFS = "belrevex_device";
    private static final String KEY_UDID = "udid";

    /**
     * 设备ID：第一次取时随机生成，保存在 SharedPreferences 里
     */
    public static synchronized String getUDID() {
        // Needs HLApplication.appContext to be set before the first call.
        SharedPreferences prefs = HLApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY_UDID, null);
        // synchronized keeps two threads from both making an id; apply writes in the background,
        // and clearing app data yields a new id.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }
}
