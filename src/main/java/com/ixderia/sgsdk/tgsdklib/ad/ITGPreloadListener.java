package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Preload events: per scene from TGSDK (success or failure), per network from the adapters (an
 * interstitial or a video is ready).
 */
public interface ITGPreloadListener {

    void onPreloadSuccess(String adPlaceId);

    void onPreloadFailed(String adPlaceId, String errMsg);

    /**
     * Sent per network, so adPlaceId holds a network name here.
     */
    void onCPADLoaded(String adPlaceId);

    void onVideoADLoaded(String adPlaceId);
}
