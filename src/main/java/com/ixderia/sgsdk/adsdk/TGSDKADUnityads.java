/*
 * Adapts the Unity Ads SDK to the TGSDK ad interface for plain video and rewarded video. preload
 * records a zone (placement id) for each scene in a map and initialises Unity Ads once. couldShow
 * looks up the scene's zone, copies it into defaultZone or rewardedVideoZone and asks Unity Ads
 * whether it is ready; show then plays that field. Because show reads fields that couldShow just
 * wrote, couldShow must run first for the same config. The adapter is its own IUnityAdsListener,
 * so the callbacks at the end report ready, start, finish and errors to the TGSDK listeners.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

public class TGSDKADUnityads extends TGSDKADUnityadsVersion implements IUnityAdsListener {

    /**
     * Guards UnityAds.initialize so it runs on the first preload only; it is never reset.
     */
    private boolean hasInit = false;
    /**
     * Holds the rewarded zone last chosen by preload or couldShow; until then it keeps this
     * literal, which can only appear in failure messages.
     */
    private String rewardedVideoZone = "rewardedVideoZone";
    /**
     * Same role as rewardedVideoZone, for TGAdType3rdVideo.
     */
    private String defaultZone = "defaultZone";
    /**
     * Maps each scene to its zone for both ad types; a scene used for both types keeps whichever
     * preload ran last. It is null until the first preload creates it.
     */
    private HashMap<String,String> zones;
    private ITGADListener listener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;
    private ITGPreloadListener preloadListener = null;

    @Override
    public void init(final TGSDKAD aAd) {
    }

    @Override
    public boolean checkParams(TGSDKAD aAd) {
        return TGSDKADSDKFactory.checkADSDKParams(name(), "UnityadsGameId") && checkADSDK(aAd);
    }

    @Override
    public boolean checkADSDK(TGSDKAD aAd) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.unity3d.ads.adunit.AdUnitActivity");
    }

    @Override
    public String name() {
        return "unityads";
    }

    @Override
    public String platformId() {
        return "5";
    }

    @Override
    public void preload(Activity aActivity, TGSDKAD aAd, final TGSDKADConfig aADConfig, ITGPreloadListener aListener) {
       // A null listener leaves any earlier preload listener in place.
       if (null != aListener) {
           preloadListener = aListener;
       }
       if (null == zones) {
           zones = new HashMap<>();
       }
       switch (aADConfig.type) {
           case TGAdType3rdVideo: {
               // Scene key first, then the generic key. For scene "menu" this tries
               // UnityadsDefaultZone_menu, then UnityadsDefaultZone; if both are empty, neither
               // the field nor the map changes.
               String key = "UnityadsDefaultZone_" + aADConfig.scene;
               String zone = aAd.getFromSGPROMO(key);
               zone = TextUtils.isEmpty(zone)? aAd.getFromSGPROMO("UnityadsDefaultZone"): zone;
               if (null != zone && zone.length()>0) {
                   defaultZone = zone;
                   zones.put(aADConfig.scene, zone);
               }
           }
           break;
           case TGAdType3rdAward:{
               String key = "UnityadsRewardZone_" + aADConfig.scene;
               String zone = aAd.getFromSGPROMO(key);
               // Same fallback, using the UnityadsRewardZone keys.
               zone = TextUtils.isEmpty(zone)? aAd.getFromSGPROMO("UnityadsRewardZone"): zone;
               if (null != zone && zone.length()>0) {
                   rewardedVideoZone = zone;
                   zones.put(aADConfig.scene , rewardedVideoZone);
               }
           }
           break;
       }
       // The game id and debug-mode settings are read only on this first call; later preloads only
       // add zones.
       if (!hasInit) {
           String unityAdsGameId = aAd.getFromSGPROMO("UnityadsGameId");
           // Registers this adapter as the listener and passes the TGSDK debugEnv flag.
           UnityAds.initialize(aActivity, unityAdsGameId, this, TGSDK.getInstance().debugEnv);
           String debugMode = aAd.getFromSGPROMO("UnityadsDebugMode");
           // Debug mode is turned on only for the value "yes", in any case; other values leave the
           // SDK setting untouched.
           if (!TextUtils.isEmpty(debugMode) && "yes".equalsIgnoreCase(debugMode)) {
               UnityAds.setDebugMode(true);
           }
           hasInit = true;
       }
    }

    @Override
    public void reloadAd(Activity aActivity, TGSDKAD aAd) {
    }

    /**
     * Turns the placement state into a name for debug logs only; any state not listed gives
     * "unknow".
     */
    private String showPlacementState(String aPlacementID) {
        String state = "unknow";
        switch (UnityAds.getPlacementState(aPlacementID)) {
            case NO_FILL:
                state = "NO_FILL";
                break;
            case DISABLED:
                state = "DISABLED";
                break;
            case WAITING:
                state = "WAITING";
                break;
            case NOT_AVAILABLE:
                state = "NOT_AVAILABLE";
                break;
            case READY:
                state = "READY";
                break;
        }
        return state;
    }

    @Override
    public boolean couldShow(TGSDKADConfig aADConfig) {
        boolean couldshow = false;
        switch (aADConfig.type) {
            case TGAdType3rdVideo:
                // A scene that was never preloaded has no zone, so couldShow stays false without
                // asking Unity Ads.
                if (null!=zones && zones.containsKey(aADConfig.scene)) {
                    // Writes the field that show will play, which is why show calls couldShow
                    // before UnityAds.show.
                    defaultZone = zones.get(aADConfig.scene);
                    if (TGSDK.getInstance().debugEnv) {
                        TGSDKUtil.debug("UnityAds Video AD " + defaultZone + " State : " + showPlacementState(defaultZone));
                    }
                    couldshow = UnityAds.isReady(defaultZone);
                }
               break;
           case TGAdType3rdAward:
               if (null!=zones && zones.containsKey(aADConfig.scene)) {
                   rewardedVideoZone = zones.get(aADConfig.scene);
                   if (TGSDK.getInstance().debugEnv) {
                       TGSDKUtil.debug("UnityAds Reward AD " + rewardedVideoZone + " State : " + showPlacementState(rewardedVideoZone));
                   }
                   couldshow = UnityAds.isReady(rewardedVideoZone);
               }
               break;
           // Pop and CP types land here and are always reported as not showable.
           default:
               TGSDKUtil.warning(name()+" not support [" + aADConfig.scene + "] AD type");
               break;
       }
       return couldshow;
    }

    @Override
    public void setADListener(ITGADListener aListener) {
        this.listener = aListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener aListener) {
        this.rewardAdListener = aListener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener aListener) {
        // Null is ignored here, unlike setADListener and setRewardVideoADListener, which accept
        // null and clear the listener.
        if (null != aListener) {
            monitorListener = aListener;
        }
    }

    @Override
    public void show(Activity aActivity, TGSDKAD aAd, TGSDKADConfig aADConfig) {
        switch (aADConfig.type) {
            case TGAdType3rdVideo:
                if (couldShow(aADConfig)) {
                    UnityAds.show(aActivity, defaultZone);
                } else {
                    if (null != listener) {
                        // The message uses the current field value, which is the previous scene's
                        // zone or the initial literal when this scene has none.
                        listener.onShowFailed(name(), "UnityAds AD " + defaultZone + " not ready");
                    }
                }
                break;
            case TGAdType3rdAward:
                if (couldShow(aADConfig)) {
                    UnityAds.show(aActivity, rewardedVideoZone);
                } else {
                    if (null != listener) {
                        listener.onShowFailed(name(), "UnityAds AD " + rewardedVideoZone + " not ready");
                    }
                }
                break;
            // Any type other than video or reward fails at once through onShowFailed.
            default:
                TGSDKUtil.debug("I am UnityAds, I could to play video ad.");
                if (null!= listener) {
                    listener.onShowFailed(name(), "I am UnityAds, I could to play video ad.");
                }
                break;
        }
    }

    @Override
    public void back(Activity aActivity) {
    }

    @Override
    public void onStart(Activity aActivity) {
    }

    @Override
    public void onStop(Activity aActivity) {
    }

    @Override
    public void onPause(Activity aActivity) {
    }

    @Override
    public void onResume(Activity aActivity) {
    }

    @Override
    public void onDestroy(Activity aActivity) {
    }

    @Override
    public void onActivityResult(Activity aActivity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity aActivity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name()+" not support cleanCache");
    }

    // IUnityAdsListener

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError errorType, String message) {
        // Maps the error to its name; a value not listed keeps "UNKNOW".
        String errorCode = "UNKNOW";
        switch (errorType) {
            case AD_BLOCKER_DETECTED:
                errorCode = "AD_BLOCKER_DETECTED";
                break;
            case DEVICE_ID_ERROR:
                errorCode = "DEVICE_ID_ERROR";
                break;
            case FILE_IO_ERROR:
                errorCode = "FILE_IO_ERROR";
                break;
            case INIT_SANITY_CHECK_FAIL:
                errorCode = "INIT_SANITY_CHECK_FAIL";
                break;
            case INITIALIZE_FAILED:
                errorCode = "INITIALIZE_FAILED";
                break;
            case INTERNAL_ERROR:
                errorCode = "INTERNAL_ERROR";
                break;
            case NOT_INITIALIZED:
                errorCode = "NOT_INITIALIZED";
                break;
            case SHOW_ERROR:
                errorCode = "SHOW_ERROR";
                break;
            case VIDEO_PLAYER_ERROR:
                errorCode = "VIDEO_PLAYER_ERROR";
                break;
        }
        TGSDKUtil.debug("UnityAds onUnityAdsError: " + message + ", " + errorCode);
        // Every error is reported both as a show failure and as a fetch failure, whatever stage it
        // came from.
        if (null != listener) {
            listener.onShowFailed(name(), errorCode);
        }
        if (null != monitorListener) {
            monitorListener.onADFetchFailed(name(), errorCode);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Only COMPLETED grants a reward; ERROR, SKIPPED and any other state count as not
        // completed.
        boolean couldReward = false;
        switch (finishState) {
            case COMPLETED:
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", COMPLETED");
                couldReward = true;
                break;
            case ERROR:
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", ERROR");
                break;
            case SKIPPED:
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", SKIPPED");
                if (null != monitorListener) {
                    monitorListener.onADSkip(name());
                }
                break;
            default:
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", OTHER");
                break;
        }
        // Award results, including the monitor's award event, are sent only when a reward listener
        // is set.
        if (null != rewardAdListener) {
            if (couldReward) {
                rewardAdListener.onADAwardSuccess(name());
                if (null != monitorListener) {
                    monitorListener.onADAward(true, name());
                }
            } else {
                rewardAdListener.onADAwardFailed(name(), "unityads AD not completed");
                if (null != monitorListener) {
                    monitorListener.onADAward(false, name());
                }
            }
        }
        // Complete and close are sent for every finish state, including errors and skips, and for
        // plain video as well as rewarded.
        if (null != listener) {
            listener.onADComplete(name());
            listener.onADClose(name());
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        TGSDKUtil.debug("UnityAds onUnityAdsReady   " + placementId);
        // Fires when any placement becomes ready, without checking which zone or ad type it
        // belongs to.
        if (null != preloadListener) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        TGSDKUtil.debug("UnityAds onUnityAdsStart");
        if (null != listener) {
            // Start counts as a successful show.
            listener.onShowSuccess(name());
        }
    }
}
