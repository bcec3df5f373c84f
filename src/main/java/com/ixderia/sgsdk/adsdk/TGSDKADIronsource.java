/*
 * Adapts the IronSource mediation SDK to the TGSDK ad interface for interstitial-style ads (video,
 * pop and CP types) and rewarded video. preload fetches the advertiser id off the main thread,
 * then registers the two SDK listeners, initialises IronSource and requests an interstitial.
 * couldShow and show then choose the interstitial or rewarded API by ad type. The anonymous
 * listeners turn IronSource callbacks into calls on the four TGSDK listener fields, each tagged
 * with name(). Those fields start null and are filled by preload and the set methods, so every
 * callback checks for null before forwarding.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

class TGSDKADIronsource extends TGSDKADIronsourceVersion {
    /**
     * Receives show, click, complete and close events for both ad kinds; assigned only through
     * setADListener.
     */
    private ITGADListener itgadListener;
    /**
     * Replaced on each preload call; told when an interstitial loads or rewarded video becomes
     * available.
     */
    private ITGPreloadListener preloadListener;
    private ITGRewardVideoADListener rewardVideoADListener;
    private ITGADMonitorListener monitorListener;
    /**
     * Registered with IronSource in preload; it reads the listener fields when each callback
     * fires, so later set calls take effect without registering it again.
     */
    private InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            TGSDKUtil.debug("Ironsource onInterstitialAdReady");
            if (preloadListener != null) {
                preloadListener.onCPADLoaded(name());
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            TGSDKUtil.debug("Ironsource onInterstitialAdLoadFailed : " + ironSourceError.getErrorMessage());
            // Load failures go only to the monitor listener; the preload listener gets no failure
            // callback.
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            TGSDKUtil.debug("Ironsource onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            TGSDKUtil.debug("Ironsource onInterstitialAdClosed");
            // An interstitial has no reward step, so closing it is reported both as completion and
            // as close, in that order.
            if (itgadListener != null) {
                itgadListener.onADComplete(name());
                itgadListener.onADClose(name());
            }
            // Requests the next interstitial at once, so a later couldShow can return true without
            // another preload.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            TGSDKUtil.debug("Ironsource onInterstitialAdShowSucceeded");
            if (itgadListener != null) {
                itgadListener.onShowSuccess(name());
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            TGSDKUtil.debug("Ironsource onInterstitialAdShowFailed : " + ironSourceError.getErrorMessage());
            if (itgadListener != null) {
                itgadListener.onShowFailed(name(), ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            TGSDKUtil.debug("Ironsource onInterstitialAdClicked");
            if (itgadListener != null) {
                itgadListener.onADClick(name());
            }
        }
    };
    private RewardedVideoListener rewardedListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdStarted");
            if (itgadListener != null) {
                itgadListener.onShowSuccess(name());
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdClosed");
            if (itgadListener != null) {
                // Unlike the interstitial close, no completion is sent here; completion comes from
                // onRewardedVideoAdRewarded.
                itgadListener.onADClose(name());
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAvailabilityChanged : " + available);
            // Only a change to available is forwarded; losing availability is not reported.
            // Rewarded video is never loaded explicitly, so this callback is its only load signal.
            if (preloadListener != null && available) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdRewarded");
            // A granted reward goes to all three listeners: completion, award success, and a
            // monitor award marked true.
            if (itgadListener != null) {
                itgadListener.onADComplete(name());
            }
            if (rewardVideoADListener != null) {
                rewardVideoADListener.onADAwardSuccess(name());
            }
            if (monitorListener != null) {
                monitorListener.onADAward(true, name());
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdShowFailed : " + ironSourceError.getErrorMessage());
            if (itgadListener != null) {
                itgadListener.onShowFailed(name(), ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdClicked");
            if (itgadListener != null) {
                itgadListener.onADClick(name());
            }
        }
    };

    TGSDKADIronsource() {
    }

    @Override
    public void init(TGSDKAD aAd) {
    }

    @Override
    public boolean checkParams(TGSDKAD aAd) {
        // Both the app-key check and the activity check must pass; && skips the activity check
        // once the key check fails.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "IronSourceAppKey") && checkADSDK(aAd);
    }

    @Override
    public boolean checkADSDK(TGSDKAD aAd) {
        // All three IronSource controller activities are required; checking stops at the first one
        // that fails.
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ironsource.sdk.controller.ControllerActivity")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ironsource.sdk.controller.InterstitialActivity")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ironsource.sdk.controller.OpenUrlActivity");
    }

    @Override
    public String name() {
        return "ironsource";
    }

    @Override
    public String platformId() {
        return "35";
    }

    @Override
    public void preload(final Activity aActivity, TGSDKAD aAd, final TGSDKADConfig aADConfig, ITGPreloadListener aListener) {
        this.preloadListener = aListener;
        // Read on the calling thread before the task starts, then captured for onPostExecute.
        final String appkey = aAd.getFromSGPROMO("IronSourceAppKey");
        // getAdvertiserId runs in doInBackground on a worker thread; everything after it runs in
        // onPostExecute on the UI thread.
        AsyncTask<Void, Void, String> getAdvIdTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return IronSource.getAdvertiserId(aActivity);
            }

            @Override
            protected void onPostExecute(String idString) {
                // A null or empty id falls back to the literal "userId", so setUserId always gets
                // a non-empty value.
                IronSource.setUserId(TextUtils.isEmpty(idString) ? "userId" : idString);
                // Listeners are set before init, so callbacks triggered by init or the load below
                // reach this adapter.
                IronSource.setRewardedVideoListener(rewardedListener);
                IronSource.setInterstitialListener(interstitialListener);
                IronSource.init(aActivity, appkey);
                // Only interstitial-backed types load here; for TGAdType3rdAward readiness arrives
                // through onRewardedVideoAvailabilityChanged.
                switch (aADConfig.type) {
                    case TGAdType3rdVideo:
                    case TGAdType3rdPop:
                    case TGAdType3rdCP:
                        IronSource.loadInterstitial();
                        break;
                    default:
                        break;
                }
            }
        };
        // Each preload call starts a new task, so listener registration and init run again on
        // every call.
        getAdvIdTask.execute();

    }

    @Override
    public void reloadAd(Activity aActivity, TGSDKAD aAd) {
    }

    @Override
    public boolean couldShow(TGSDKADConfig aADConfig) {
        // Stays false for unsupported types, which are logged as a warning rather than thrown.
        boolean couldShow = false;
        switch (aADConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                // Video, pop and CP types are all served by the single IronSource interstitial
                // unit.
                couldShow = IronSource.isInterstitialReady();
                break;
            case TGAdType3rdAward:
                couldShow = IronSource.isRewardedVideoAvailable();
                break;
            default:
                TGSDKUtil.warning(name()+" not support [" + aADConfig.scene + "] AD type");
                break;
        }
        return couldShow;
    }

    @Override
    public void setADListener(ITGADListener aListener) {
        this.itgadListener = aListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener aListener) {
        this.rewardVideoADListener = aListener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener aListener) {
        this.monitorListener = aListener;
    }

    @Override
    public void show(Activity aActivity, TGSDKAD aAd, TGSDKADConfig aADConfig) {
        // When nothing is ready, show returns without calling any listener.
        if (couldShow(aADConfig)) {
            switch (aADConfig.type) {
                case TGAdType3rdAward: {
                    // Placement lookup has three steps: the scene key, then the generic key, then
                    // the SDK default. For scene "level2" it tries
                    // IronSourceVideoPlacementName_level2, then IronSourceVideoPlacementName, and
                    // calls showRewardedVideo() with no name if both are empty.
                    String placementName = aAd.getFromSGPROMO("IronSourceVideoPlacementName_" + aADConfig.scene);
                    if (TextUtils.isEmpty(placementName)) {
                        placementName = aAd.getFromSGPROMO("IronSourceVideoPlacementName");
                    }
                    if (TextUtils.isEmpty(placementName)) {
                        IronSource.showRewardedVideo();
                    } else {
                        IronSource.showRewardedVideo(placementName);
                    }
                }
                break;
                case TGAdType3rdVideo:
                case TGAdType3rdPop:
                case TGAdType3rdCP: {
                    // Same three-step fallback as the rewarded branch, using the
                    // IronSourceInterstitialPlacementName keys.
                    String placementName = aAd.getFromSGPROMO("IronSourceInterstitialPlacementName_" + aADConfig.scene);
                    if (TextUtils.isEmpty(placementName)) {
                        placementName = aAd.getFromSGPROMO("IronSourceInterstitialPlacementName");
                    }
                    if (TextUtils.isEmpty(placementName)) {
                        IronSource.showInterstitial();
                    } else {
                        IronSource.showInterstitial(placementName);
                    }
                }
                break;
                default:
                    break;
            }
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
        // Pause and resume are the only lifecycle events passed on to IronSource; the other
        // lifecycle hooks do nothing.
        IronSource.onPause(aActivity);
    }

    @Override
    public void onResume(Activity aActivity) {
        IronSource.onResume(aActivity);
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
    }
}
