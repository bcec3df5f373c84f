package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * Events of a shown ad. Adapters pass their network name, except where noted in an adapter.
 */
public interface ITGADListener {

    /**
     * The parameter is named a place id but carries the adapter's network name.
     */
    void onShowSuccess(String adPlaceId);

    void onShowFailed(String adPlaceId, String errMsg);

    void onADComplete(String adPlaceId);

    void onADClick(String adPlaceId);

    void onADClose(String adPlaceId);
}
