/*
 * Adapts Facebook interstitial and rewarded video ads to the TGSDK ad interface. preload resolves
 * a placement id for each scene into places, then creates or reloads one ad object per placement
 * in ads. couldShow and show look up the scene's placement and use that ad. The two shared
 * Facebook listeners relay callbacks to whichever TGSDK listeners are registered. On close or
 * dismiss they re-fetch for the scene last passed to show, so preload must have registered a scene
 * before it is shown.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.HashMap;
import java.util.Iterator;

public class TGSDKADFacebook extends TGSDKADFacebookVersion
{
    Activity activity = null;
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;
    /**
     * Reset to false by show and set true only on rewarded completion; the close callback reads it
     * to choose award success or failure.
     */
    private boolean couldReward = false;
    /**
     * Keyed by placement id, so scenes sharing a placement share one ad object, and a fetch of the
     * other ad type under that placement replaces it.
     */
    private HashMap<String, Ad> ads = null;
    /**
     * Maps scene to placement id; filled only by preload, and the fetch methods read it without a
     * null check.
     */
    private HashMap<String, String> places = null;
    /**
     * Scene of the most recent show call; close callbacks re-fetch for it.
     */
    private String scene;

    /**
     * No setup happens here; ad objects are created lazily during preload.
     */
    @Override
    public void init(TGSDKAD tgsdkad) {
    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // Both the placement parameter and the declared Facebook activity must pass for the
        // adapter to be usable.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "FacebookPlacementId") && checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.facebook.ads.AudienceNetworkActivity");
    }

    @Override
    public String name() {
        return "facebook";
    }

    @Override
    public String platformId() {
        return "15";
    }

    /**
     * Does nothing for a scene without a placement. An existing loaded interstitial is left alone,
     * an unloaded one is reloaded, and anything else under the placement is replaced by a new
     * interstitial wired to the shared listener.
     */
    private void fetchInterstitialAD(final String scene) {
        // Created lazily; the capacity is only an initial size hint.
        if(ads==null)
            ads = new HashMap<>(3);

        if(places.containsKey(scene)) {
            String place        = places.get(scene);
            if(ads.containsKey(place) && ads.get(place) instanceof InterstitialAd) {
                InterstitialAd ad = (InterstitialAd) ads.get(place);
                if(!ad.isAdLoaded())
                    ad.loadAd();
            } else {
                InterstitialAd ad   = new InterstitialAd(activity, place);
                ad.setAdListener(interstitialAdListener);
                ad.loadAd();
                ads.put(place, ad);
            }
        }
    }

    /**
     * Rewarded counterpart of fetchInterstitialAD, with the same reuse and replace rules.
     */
    private void fetchRewardAD(final String scene) {
        if(ads==null)
            ads = new HashMap<>(2);

        if(places.containsKey(scene)) {
            String place        = places.get(scene);
            if (ads.containsKey(place) && ads.get(place) instanceof RewardedVideoAd) {
                RewardedVideoAd ad = (RewardedVideoAd) ads.get(place);
                if (!ad.isAdLoaded())
                    ad.loadAd();
            } else {
                RewardedVideoAd ad = new RewardedVideoAd(activity, place);
                ad.setAdListener(rewardedVideoAdListener);
                ad.loadAd();
                ads.put(place, ad);
            }
        }
    }

    /**
     * One listener instance serves every rewarded ad, so callbacks are not told apart by scene.
     */
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            TGSDKUtil.debug("Facebook onRewardedVideoCompleted");
            // Completion alone marks the view as earned; the award itself is reported at close.
            couldReward = true;
            if(listener!=null)
                listener.onADComplete(name());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            TGSDKUtil.debug("Facebook onLoggingImpression: "+ad.getPlacementId());
            if(listener!=null)
                listener.onShowSuccess(name());
        }

        @Override
        public void onRewardedVideoClosed() {
            TGSDKUtil.debug("Facebook Reward AD onRewardedVideoClosed");
            // Award results, including the monitor report, go out only when a reward listener is
            // registered.
            if(rewardAdListener!=null) {
                // If the user closes before completion, couldReward is still false from show, so
                // onADAwardFailed and a false monitor award are sent.
                if(couldReward) {
                    rewardAdListener.onADAwardSuccess(name());

                    if(monitorListener!=null)
                        monitorListener.onADAward(true, name());
                } else {
                    rewardAdListener.onADAwardFailed(name(), "Facebook Reward AD could not completed");
                    if(monitorListener!=null)
                        monitorListener.onADAward(false, name());
                }
            }
            if(listener!=null)
                listener.onADClose(name());

            // Starts loading the next rewarded ad for the same scene so a later couldShow can
            // succeed.
            fetchRewardAD(scene);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Error text carries placement id, error code and message; only the monitor listener
            // receives it.
            String error = "Facebook onError: "+ad.getPlacementId()+", "+adError.getErrorCode()+" - "+adError.getErrorMessage();
            TGSDKUtil.debug(error);
            if(monitorListener!=null)
                monitorListener.onADFetchFailed(name(), error);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            TGSDKUtil.debug("Facebook onAdLoaded: "+ad.getPlacementId());
            // Rewarded loads are reported as video loads, while interstitial loads below are
            // reported as onCPADLoaded.
            if(preloadListener!=null)
                preloadListener.onVideoADLoaded(name());
        }

        @Override
        public void onAdClicked(Ad ad) {
            TGSDKUtil.debug("Facebook onAdClicked: "+ad.getPlacementId());
            if(listener!=null)
                listener.onADClick(name());
        }
    };

    /**
     * One listener instance serves every interstitial. Both onInterstitialDisplayed and
     * onLoggingImpression call onShowSuccess, so one display can produce two such calls.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDismissed(Ad ad) {
            TGSDKUtil.debug("Facebook onInterstitialDismissed: "+ad.getPlacementId());
            if(listener!=null)
                listener.onADClose(name());

            // Reloads the dismissed scene's interstitial, using the scene stored by show.
            fetchInterstitialAD(scene);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            TGSDKUtil.debug("Facebook onInterstitialDisplayed: "+ad.getPlacementId());
            if(listener!=null)
                listener.onShowSuccess(name());
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String error = "Facebook onError: "+ad.getPlacementId()+", "+adError.getErrorCode()+" - "+adError.getErrorMessage();
            TGSDKUtil.debug(error);
            if(monitorListener!=null)
                monitorListener.onADFetchFailed(name(), error);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            TGSDKUtil.debug("Facebook onAdLoaded: "+ad.getPlacementId());
            if(preloadListener!=null)
                preloadListener.onCPADLoaded(name());
        }

        @Override
        public void onAdClicked(Ad ad) {
            TGSDKUtil.debug("Facebook onAdClicked: "+ad.getPlacementId());
            if(listener!=null)
                listener.onADClick(name());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            TGSDKUtil.debug("Facebook onLoggingImpression: "+ad.getPlacementId());
            if(listener!=null)
                listener.onShowSuccess(name());
        }
    };

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adConfig, ITGPreloadListener preloadListener) {
        // A null argument keeps any previously stored preload listener.
        if(preloadListener!=null)        this.preloadListener    = preloadListener;

        // Stored for constructing ad objects in the fetch methods.
        this.activity = activity;

        // In the debug environment a test device id from config is registered, falling back to a
        // fixed literal when that id is missing or empty; otherwise any test devices are cleared.
        if(TGSDK.getInstance().debugEnv) {
            String HashedId = tgsdkad.getFromSGPROMO("FacebookHashedId");
            if(HashedId==null || HashedId.length()==0)
                HashedId = "HASHED_ID";
            AdSettings.addTestDevice(HashedId);
        } else
            AdSettings.clearTestDevices();

        String place        = tgsdkad.getFromSGPROMO("FacebookPlacementId");
        String reward       = "";

        switch (adConfig.type) {
            case TGAdType3rdAward:    {
                // Lookup order for scene "level1": FacebookRewardedPlacementId_level1, then
                // FacebookRewardedPlacementId, then the generic FacebookPlacementId.
                reward      = tgsdkad.getFromSGPROMO("FacebookRewardedPlacementId_"+adConfig.scene);
                if(TextUtils.isEmpty(reward))
                    reward      = tgsdkad.getFromSGPROMO("FacebookRewardedPlacementId");
                if(TextUtils.isEmpty(reward))
                    reward      = place;

                if(places==null)
                    places = new HashMap<>(2);
                // The scene is registered even if every lookup came back empty.
                places.put(adConfig.scene, reward);
                fetchRewardAD(adConfig.scene);

                break;
            }
            case TGAdType3rdCP:
            case TGAdType3rdPop:   {
                // Interstitials fall back only to the generic interstitial key, not to
                // FacebookPlacementId; with no id the scene stays unregistered and couldShow
                // returns false for it.
                place       = tgsdkad.getFromSGPROMO("FacebookInterstitialPlacementId_"+adConfig.scene);
                if(TextUtils.isEmpty(place))
                    place       = tgsdkad.getFromSGPROMO("FacebookInterstitialPlacementId");

                if(!TextUtils.isEmpty(place)) {
                    if(places==null)
                        places = new HashMap<>(2);
                    places.put(adConfig.scene, place);
                    fetchInterstitialAD(adConfig.scene);
                }

                break;
            }
            default:
                // not support AD type
                break;
        }

    }

    /**
     * Walks every stored ad of either type and starts loading those not yet loaded; loaded ads are
     * untouched.
     */
    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        if(ads!=null && ads.size()>0) {
            Iterator<Ad> iterator = ads.values().iterator();
            while (iterator.hasNext()) {
                Ad ad   = iterator.next();
                if(ad!=null && ad instanceof InterstitialAd && !((InterstitialAd) ad).isAdLoaded()) {
                    InterstitialAd inter = (InterstitialAd) ad;
                    if(!inter.isAdLoaded())
                        inter.loadAd();
                }
                if(ad!=null && ad instanceof RewardedVideoAd && !((RewardedVideoAd) ad).isAdLoaded()) {
                    RewardedVideoAd rvideo = (RewardedVideoAd) ad;
                    if(!rvideo.isAdLoaded())
                        rvideo.loadAd();
                }
            }
        }
    }

    /**
     * True only when the scene has a placement and the ad stored under it both matches the
     * requested type and reports loaded. Unsupported types log a warning and return false.
     */
    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        boolean adReady = false;
        switch (adConfig.type) {
            case TGAdType3rdAward: {
                if(places!=null && places.containsKey(adConfig.scene)) {
                    String place    = places.get(adConfig.scene);
                    // A placement holding the other ad type counts as not ready.
                    if (ads != null && ads.containsKey(place) && ads.get(place) instanceof RewardedVideoAd) {
                        RewardedVideoAd ad = (RewardedVideoAd) ads.get(place);
                        adReady = !(ads == null || ad == null) && (ad.isAdLoaded());
                    }
                }
                break;
            }
            case TGAdType3rdCP:
            case TGAdType3rdPop: {
                if(places!=null && places.containsKey(adConfig.scene)) {
                    String place    = places.get(adConfig.scene);
                    if (ads != null && ads.containsKey(place) && ads.get(place) instanceof InterstitialAd) {
                        InterstitialAd ad = (InterstitialAd) ads.get(place);
                        adReady = !(ads == null || ad == null) && (ad.isAdLoaded());
                    }
                }
                break;
            }
            default:
                TGSDKUtil.warning(name()+" not support ["+adConfig.scene+"] AD type");
                break;
        }
        return adReady;
    }

    @Override
    public void cleanCache() {
        // Only logs; no cached ads are discarded.
        TGSDKUtil.debug(name()+" not support cleanCache");
    }

    @Override
    public void setADListener(ITGADListener listener) {
        // Null is ignored, so a registered listener cannot be cleared through this setter.
        if(listener!=null)          this.listener           = listener;
    }
    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener rewardAdListener) {
        if(rewardAdListener!=null)  this.rewardAdListener = rewardAdListener;
    }
    @Override
    public void setADMonitorListener(ITGADMonitorListener monitorListener) {
        if(monitorListener!=null)            this.monitorListener    = monitorListener;
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adConfig) {
        // Activity, reward flag and scene are set before the readiness check, so close callbacks
        // use this scene even after a failed attempt.
        this.activity = activity;
        couldReward = false;
        scene = adConfig.scene;

        // A not-ready ad is reported as a show failure and nothing is shown.
        if(!couldShow(adConfig)) {
            if(listener!=null)
                listener.onShowFailed(name(), "Facebook AD not ready");
            return;
        }

        switch (adConfig.type) {
            case TGAdType3rdAward: {
                try {
                    // couldShow has just confirmed this placement holds a loaded RewardedVideoAd,
                    // so the lookup and cast find it.
                    RewardedVideoAd rvAd = (RewardedVideoAd) ads.get(places.get(scene));
                    // A false return from show and an IllegalStateException are both reported
                    // through onShowFailed.
                    if (!rvAd.show() && listener!=null) {
                        listener.onShowFailed(name(), "Facebook Reward AD show return false");
                    }
                } catch (IllegalStateException e) {
                    if(listener!=null)
                        listener.onShowFailed(name(), e.getLocalizedMessage());
                }

                break;
            }
            case TGAdType3rdCP:
            case TGAdType3rdPop: {
                try {
                    // Same lookup as the rewarded branch, confirmed by couldShow for
                    // InterstitialAd.
                    InterstitialAd intAd = (InterstitialAd) ads.get(places.get(scene));
                    if (!intAd.show() && listener!=null) {
                        listener.onShowFailed(name(), "Facebook AD show return false");
                    }
                } catch (IllegalStateException e) {
                    if(listener!=null) {
                        listener.onShowFailed(name(), e.getLocalizedMessage());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The adapter takes no action on back or on any of the lifecycle, activity result or
     * permission callbacks that follow.
     */
    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
