/*
 * Connects the AppLovin SDK to the TGSDK ad interface, serving rewarded videos per scene and one
 * shared interstitial dialog. preload creates the SDK instance once, then either maps a scene to a
 * reward zone in places and caches one incentivized ad per zone in ads, or builds the dialog and
 * requests an interstitial whose load callback stores it in appLovinAd. couldShow checks these
 * maps and ready flags, and show plays the ad. The class itself listens to reward ads, and the
 * anonymous listeners serve the interstitial; all callbacks forward to the ITGADListener,
 * ITGRewardVideoADListener and ITGADMonitorListener set by the host. preload must run before
 * couldShow or show can return true for a type.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.HashMap;
import java.util.Map;

public class TGSDKADApplovin extends TGSDKADApplovinVersion implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener, AppLovinAdClickListener, AppLovinAdRewardListener {

    /**
     * Each listener stays null until its setter or preload supplies one, and every callback checks
     * for null before forwarding.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    //插页
    private AppLovinInterstitialAdDialog ad = null;
    /**
     * Interstitial ad delivered by adLoadListener; it is non-null only between a load and the next
     * show, which clears it, so a loaded ad is shown at most once.
     */
    private AppLovinAd appLovinAd;

    /**
     * Reward ads keyed by zone ID; several scenes share one entry when they map to the same zone.
     */
    private HashMap<String, AppLovinIncentivizedInterstitial> ads = null;
    /**
     * Scene to reward zone ID; a scene is recorded at its first preload with a non-empty zone, and
     * later preloads never change that mapping.
     */
    private HashMap<String, String> places = null;
    /**
     * Overwritten by every preload call, reward types included, so an empty configured value stops
     * interstitial creation, reloads and rebuilds.
     */
    private String interstitialZoneID;
    /**
     * Activity given to the last interstitial show; adHidden uses it to rebuild the dialog and
     * then clears it.
     */
    private Activity activity;
    /**
     * Created by the first preload and reused by all later calls, so only the first SDK key read
     * takes effect.
     */
    private AppLovinSdk sdk;

    /**
     * Load callbacks for interstitial requests only; reward ads report loads to this object's own
     * adReceived.
     */
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {

        public void adReceived(final AppLovinAd ad) {
            appLovinAd = ad;
            TGSDKUtil.debug("applovin onVideoADLoaded: " + ad.getAdIdNumber());

            if (preloadListener != null) {
                // Interstitial loads are reported as CP loads, while reward loads use
                // onVideoADLoaded.
                preloadListener.onCPADLoaded(name());
            }
        }

        // Only the monitor hears about the failure; appLovinAd keeps its previous value, so
        // couldShow stays false after a shown ad until a later load succeeds.
        public void failedToReceiveAd(int errorCode) {
            TGSDKUtil.debug("applovin failedToReceiveAd : " + errorCode);
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), "applovin failedToReceiveAd : " + errorCode);
            }
        }
    };

    /**
     * Display callbacks for the interstitial dialog; reward ads use the outer class's adDisplayed
     * and adHidden instead.
     */
    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {

        public void adDisplayed(AppLovinAd ad) {
            TGSDKUtil.debug("applovin onShowSuccess");
            if (listener != null) {
                listener.onShowSuccess(name());
            }
        }

        // Completion comes from videoPlaybackEnded, so a hide only reports the close. The dialog
        // is only rebuilt when a show stored an activity, so the rebuild happens once per show.
        public void adHidden(AppLovinAd ad) {
            //关闭Dialog后，要重新构造一个，领取下一个广告
            if (TGSDKADApplovin.this.ad != null && sdk != null && !TextUtils.isEmpty(interstitialZoneID) && null != activity) {
                // A fresh dialog is built for the stored activity with the same click, display and
                // playback listeners before the next ad is requested.
                TGSDKADApplovin.this.ad = AppLovinInterstitialAd.create(sdk, activity);
                TGSDKADApplovin.this.ad.setAdClickListener(TGSDKADApplovin.this);
                TGSDKADApplovin.this.ad.setAdDisplayListener(adDisplayListener);
                TGSDKADApplovin.this.ad.setAdVideoPlaybackListener(TGSDKADApplovin.this);

                sdk.getAdService().loadNextAdForZoneId(interstitialZoneID, adLoadListener);
                activity = null;
            }
            TGSDKUtil.debug("applovin onADClose");
            if (listener != null) {
                listener.onADClose(name());
            }
        }
    };

    public void init(TGSDKAD tgAD) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgAD) {
        // Needs the SDK key to be configured and the AppLovin interstitial activity to be
        // declared; both checks go through the factory.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "ApplovinSDKKey") && checkADSDK(tgAD);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgAD) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.applovin.adview.AppLovinInterstitialActivity");
    }

    public String name() {
        return "applovin";
    }

    @Override
    public String platformId() {
        return "6";
    }

    /**
     * A null listener keeps any preload listener set earlier instead of clearing it.
     */
    public void preload(final Activity activity, TGSDKAD tgAD, TGSDKADConfig config, ITGPreloadListener listener) {
        if (null != listener) {
            this.preloadListener = listener;
        }
        // Default reward zone; a non-empty scene-specific key read below overrides it.
        String rewardZoneID = tgAD.getFromSGPROMO("ApplovinRewardZoneID");
        interstitialZoneID = tgAD.getFromSGPROMO("ApplovinInterstitialZoneID");

        if (null == sdk) {
            String sdkKey = tgAD.getFromSGPROMO("ApplovinSDKKey");
            AppLovinSdkSettings aSettings=new AppLovinSdkSettings();
            aSettings.setAutoPreloadSizes("INTER");
            aSettings.setAutoPreloadTypes("REGULAR,REWARD");
            sdk = AppLovinSdk.getInstance(sdkKey,aSettings,activity);
            sdk.initialize(sdkKey, aSettings, activity);
        }

        switch (config.type) {
            case TGAdType3rdAward:
                //Reward视频
                String scene_adZoneID = tgAD.getFromSGPROMO("ApplovinRewardZoneID_" + config.scene);
                if (!TextUtils.isEmpty(scene_adZoneID)) {
                    rewardZoneID = scene_adZoneID;
                }
                if (null == places) {
                    places = new HashMap<String, String>(1);
                }
                // Scenes with no zone are left out of places, so couldShow returns false for them;
                // scenes already registered are skipped.
                if (!TextUtils.isEmpty(rewardZoneID) && !places.containsKey(config.scene)) {
                    places.put(config.scene, rewardZoneID);
                    if (null == ads) {
                        ads = new HashMap<String, AppLovinIncentivizedInterstitial>(1);
                    }
                    // Scenes sharing a zone reuse one ad object, so that zone is preloaded only
                    // once here.
                    if (!ads.containsKey(rewardZoneID)) {
                        AppLovinIncentivizedInterstitial rewardAd = AppLovinIncentivizedInterstitial.create(rewardZoneID, sdk);
                        // This object receives the result through adReceived or failedToReceiveAd.
                        rewardAd.preload(this);
                        ads.put(rewardZoneID, rewardAd);
                    }
                }
                break;
            case TGAdType3rdVideo:
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                //插页广告
                if (null == ad && !TextUtils.isEmpty(interstitialZoneID)) {
                    ad = AppLovinInterstitialAd.create(sdk, activity);
                    ad.setAdClickListener(this);
                    ad.setAdDisplayListener(adDisplayListener);
                    ad.setAdVideoPlaybackListener(this);
                    sdk.getAdService().loadNextAdForZoneId(interstitialZoneID, adLoadListener);
                }
                break;
            default:
                TGSDKUtil.warning(name() + " unknow ad type");
                break;
        }
    }

    /**
     * Re-requests each reward ad that is not ready, and requests another interstitial whenever a
     * dialog exists, replacing any ad already held in appLovinAd when it arrives.
     */
    public void reloadAd(final Activity activity, TGSDKAD tgAD) {
        if (null != ads && ads.size() > 0) {
            for (AppLovinIncentivizedInterstitial rewardAd : ads.values()) {
                if (rewardAd != null && !rewardAd.isAdReadyToDisplay()) {
                    rewardAd.preload(this);
                }
            }
        }
        if (null != ad && sdk != null && !TextUtils.isEmpty(interstitialZoneID)) {
            sdk.getAdService().loadNextAdForZoneId(interstitialZoneID, adLoadListener);
        }
    }

    public boolean couldShow(TGSDKADConfig config) {
        boolean result;
        switch (config.type) {
            case TGAdType3rdAward:
                result = (null != places)
                        && places.containsKey(config.scene);
                if (result) {
                    String zoneID = places.get(config.scene);
                    result = null != ads && ads.containsKey(zoneID);
                    if (result) {
                        AppLovinIncentivizedInterstitial rewardAd = ads.get(zoneID);
                        result = rewardAd != null && rewardAd.isAdReadyToDisplay();
                    }
                }
                break;
            case TGAdType3rdVideo:
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // Both checks are needed because showAndRender is given appLovinAd, which is null
                // after a show until the next load arrives.
                result = ad != null && ad.isAdReadyToDisplay() && appLovinAd != null;
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                result = false;
                break;
        }
        return result;
    }

    public void setADListener(ITGADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardAdListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        this.monitorListener = listener;
    }

    public void show(final Activity activity, TGSDKAD tgAD, TGSDKADConfig config) {
        // couldShow proves the map lookups below are non-null, so show depends on it running
        // first.
        if (couldShow(config)) {
            switch (config.type) {
                case TGAdType3rdAward:
                    AppLovinIncentivizedInterstitial rewardAd = ads.get(places.get(config.scene));
                    // This object is passed as the reward, playback, display and click listener
                    // for the reward ad.
                    rewardAd.show(activity, this, this, this, this);
                    break;
                case TGAdType3rdVideo:
                case TGAdType3rdCP:
                case TGAdType3rdPop:
                    // Stored so adHidden can rebuild the dialog once this show closes.
                    this.activity = activity;
                    ad.showAndRender(appLovinAd);
                    // Cleared so couldShow returns false until the next load delivers a new ad.
                    appLovinAd = null;
                    break;
                default:
                    break;
            }
        } else {
            if (null != listener) {
                // Reached whenever couldShow is false, including unsupported types and ads not yet
                // loaded.
                listener.onShowFailed("", "applovin not ready");
            }
        }
    }

    /**
     * This and the lifecycle hooks below do nothing; the SDK is tied only to the activities given
     * to preload and show.
     */
    public void back(final Activity activity) {

    }

    public void cleanCache() {
        // No cached ads are dropped here, so the ads and places maps keep their entries.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity ,
                                 int requestCode,
                                 int resultCode,
                                 Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The user declined to view the applovin,
     *
     * @param ad – applovin we attempted to reward the current user for viewing.
     */
    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
        TGSDKUtil.debug("applovin onADAwardFailed : userDeclinedToViewAd");
        if (rewardAdListener != null) {
            rewardAdListener.onADAwardFailed(name(), "userDeclinedToViewAd");
        }
        // Every reward failure reports false to the monitor, and only userRewardVerified reports
        // true.
        if (monitorListener != null) {
            monitorListener.onADAward(false, name());
        }
    }

    /**
     * This method is invoked when the user has already viewed the maximum amount of applovin that
     * your account is allowed to show per day.
     *
     * @param ad – applovin we attempted to reward the current user for viewing.
     */
    @Override
    public void userOverQuota(AppLovinAd ad, Map response) {
        TGSDKUtil.debug("applovin onADAwardFailed : userOverQuota");
        if (rewardAdListener != null) {
            rewardAdListener.onADAwardFailed(name(), "userOverQuota");
        }
        if (monitorListener != null) {
            monitorListener.onADAward(false, name());
        }
    }

    /**
     * This method will be invoked when the user's reward was rejected.
     */
    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) {
        TGSDKUtil.debug("applovin onADAwardFailed : userReqardRejected");
        if (rewardAdListener != null) {
            rewardAdListener.onADAwardFailed(name(), "userRewardRejected");
        }
        if (monitorListener != null) {
            monitorListener.onADAward(false, name());
        }
    }

    /**
     * This method will be invoked if a user successfully views a applovin.
     *
     * @param ad     – applovin we just rewarded the user for viewing
     */
    @Override
    public void userRewardVerified(AppLovinAd ad, Map response) {
        TGSDKUtil.debug("applovin onADAwardSuccess" + " : " + name());
        // Reward success is reported apart from the close, which the ad listener still receives
        // through adHidden.
        if (rewardAdListener != null) {
            rewardAdListener.onADAwardSuccess(name());
        }
        if (monitorListener != null) {
            monitorListener.onADAward(true, name());
        }
    }

    /**
     * This method will be invoked when a reward validation request has caused an error.
     */
    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        TGSDKUtil.debug("applovin onADAwardFailed : validationRequestFailed");
        if (rewardAdListener != null) {
            rewardAdListener.onADAwardFailed(name(), "validationRequestFailed : " + responseCode);
        }
        if (monitorListener != null) {
            monitorListener.onADAward(false, name());
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Clicks from both the interstitial dialog and reward ads arrive here, since both register
        // this object.
        TGSDKUtil.debug("applovin onADClick");
        if (listener != null) {
            listener.onADClick(name());
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Playback start is only logged; no listener is told.
        TGSDKUtil.debug("applovin videoPlaybackBegan");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // Both ad kinds register this object for playback, and percentViewed and fullyWatched are
        // not checked, so any end of playback is reported as complete.
        TGSDKUtil.debug("applovin onADComplete");
        if (listener != null) {
            listener.onADComplete(name());
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // Reached by reward ads only; the interstitial dialog reports through adDisplayListener.
        TGSDKUtil.debug("applovin onShowSuccess");
        if (listener != null) {
            listener.onShowSuccess(name());
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        //关闭后，未就绪的奖励广告都重新预加载一次
        if (null != ads && ads.size() > 0) {
            for (AppLovinIncentivizedInterstitial rewardAd : ads.values()) {
                if (rewardAd != null && !rewardAd.isAdReadyToDisplay()) {
                    rewardAd.preload(this);
                }
            }
        }
        TGSDKUtil.debug("applovin onADClose");
        if (listener != null) {
            listener.onADClose(name());
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        TGSDKUtil.debug("applovin onVideoADLoaded: " + appLovinAd.getAdIdNumber());

        // Fires onVideoADLoaded at most once per callback, as soon as any cached reward ad is
        // ready, not necessarily the one that just loaded.
        if (null != preloadListener && null != ads && ads.size() > 0) {
            for (AppLovinIncentivizedInterstitial rewardAd : ads.values()) {
                if (rewardAd != null && rewardAd.isAdReadyToDisplay()) {
                    preloadListener.onVideoADLoaded(name());
                    break;
                }
            }
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        TGSDKUtil.debug("applovin failedToReceiveAd : " + errorCode);
        // Reward load failures reach only the monitor, matching the interstitial failure path.
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), "applovin failedToReceiveAd : " + errorCode);
        }
    }
}
