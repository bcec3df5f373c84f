// Stand-in for AppLovin SDK's com.applovin.adview.AppLovinInterstitialAd: its dialog is always ready (the SDK
// preloads interstitials itself) and plays the ad it is given to its end on the main thread.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new Dialog();
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {

        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdVideoPlaybackListener playbackListener;

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
        }

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            playbackListener = listener;
        }

        @Override
        public boolean isAdReadyToDisplay() {
            return true;
        }

        @Override
        public void showAndRender(final AppLovinAd ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (displayListener != null) {
                        displayListener.adDisplayed(ad);
                    }
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackBegan(ad);
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                }
            });
        }
    }
}
