package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Outcome of a rewarded ad: the reward granted or refused.
 */
public interface ITGRewardVideoADListener {

    void onADAwardSuccess(String adPlaceId);

    /**
     * A declined or skipped ad arrives here too, as PlayADTest shows.
     */
    void onADAwardFailed(String adPlaceId, String errMsg);
}
