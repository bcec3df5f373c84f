package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * One ad network as TGSDK drives it. name() is the network's name in the ad settings.
 */
public interface ITGSDKAD {

    String name();

    String platformId();

    String version();

    void init(TGSDKAD tgAD);

    /**
     * True when the settings hold the network's parameters and the manifest its activities.
     */
    boolean checkParams(TGSDKAD tgAD);

    boolean checkADSDK(TGSDKAD tgAD);

    /**
     * Readiness comes through the listener, since the call returns nothing.
     */
    void preload(Activity activity, TGSDKAD tgAD, TGSDKADConfig config, ITGPreloadListener listener);

    void reloadAd(Activity activity, TGSDKAD tgAD);

    /**
     * Adapters answer false for the kinds of ad they do not support.
     */
    boolean couldShow(TGSDKADConfig config);

    void show(Activity activity, TGSDKAD tgAD, TGSDKADConfig config);

    void setADListener(ITGADListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void back(Activity activity);

    void cleanCache();

    /**
     * One hook per Activity callback of the same name, each given that activity.
     */
    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
