package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * TGSDK's own view of the adapters: failed fetches, awards and skips, by network name.
 */
public interface ITGADMonitorListener {

    /**
     * name is the network's name as it appears in the ad settings.
     */
    void onADFetchFailed(String name, String error);

    void onADAward(boolean success, String name);

    void onADSkip(String name);
}
