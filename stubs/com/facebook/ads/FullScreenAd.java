// Stand-in for what Facebook Audience Network's full-screen ads share: a load fills at once; a show uses the ad up
// and plays it to its end on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd implements Ad {

    private final String placementId;
    private boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        loaded = true;
        onLoaded();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(this::play);
        return true;
    }

    abstract void onLoaded();

    abstract void play();
}
