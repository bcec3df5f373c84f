package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

/**
 * Creates the adapters by their network names in the ad settings, and answers the adapters'
 * checks against the settings TGSDK read and the app's manifest.
 */
public class TGSDKADSDKFactory {

    /**
     * The adapter for the network, or null for a name no adapter has.
     */
    public static ITGSDKAD createADSDK(String name) {
        // Names must match exactly, case included; a null name throws NullPointerException.
        switch (name) {
            case "applovin":
                return new TGSDKADApplovin();
            case "facebook":
                return new TGSDKADFacebook();
            case "ironsource":
                return new TGSDKADIronsource();
            case "unityads":
                return new TGSDKADUnityads();
            default:
                return null;
        }
    }

    /**
     * True when the ad settings give the parameter a value.
     */
    public static boolean checkADSDKParams(String name, String key) {
        // Before initialize there are no settings, so every check fails. An empty value counts as
        // missing.
        TGSDKAD tgAD = TGSDK.getInstance().getTGSDKAD();
        if (tgAD != null && !TextUtils.isEmpty(tgAD.getFromSGPROMO(key))) {
            return true;
        }
        TGSDKUtil.warning(name + " needs the parameter " + key);
        return false;
    }

    /**
     * True when the app's manifest declares the activity.
     */
    public static boolean checkADSDKActivity(String name, String activityClassName) {
        // With no context before initialize, the check fails.
        Context context = TGSDK.getInstance().getContext();
        if (context != null) {
            try {
                // Flags 0: all that matters is whether the manifest declares the component.
                context.getPackageManager().getActivityInfo(
                        new ComponentName(context.getPackageName(), activityClassName), 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // reported below
            }
        }
        TGSDKUtil.warning(name + " needs the activity " + activityClassName + " in the manifest");
        return false;
    }
}
