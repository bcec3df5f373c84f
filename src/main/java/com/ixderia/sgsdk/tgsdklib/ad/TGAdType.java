package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * The kind of ad a scene plays: a skippable video, a rewarded video, a static interstitial (CP) or
 * a pop-up interstitial. Each adapter supports some of them and reports the others as not showable.
 */
public enum TGAdType {
    TGAdType3rdVideo,
    TGAdType3rdAward,
    /**
     * Interstitials report readiness through onCPADLoaded, videos through onVideoADLoaded.
     */
    TGAdType3rdCP,
    TGAdType3rdPop
}
