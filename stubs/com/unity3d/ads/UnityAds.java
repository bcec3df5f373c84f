// Stand-in for Unity Ads' com.unity3d.ads.UnityAds: (re)initializing fills every placement; a show uses the
// placement's ad up and plays it to its end on the main thread (COMPLETED), after which the SDK fills the
// placement again itself.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INIT_SANITY_CHECK_FAIL,
        VIDEO_PLAYER_ERROR,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;
    /**
     * Placements whose ad is playing, not yet filled again.
     */
    private static final Set<String> PLAYING = new HashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        PLAYING.clear();
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean isReady(String placementId) {
        return initialized && !PLAYING.contains(placementId);
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        return isReady(placementId) ? PlacementState.READY : PlacementState.WAITING;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener current = listener;
        if (current == null) {
            return;
        }
        PLAYING.add(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUnityAdsStart(placementId);
                current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                PLAYING.remove(placementId);
                current.onUnityAdsReady(placementId);
            }
        });
    }
}
