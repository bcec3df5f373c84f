package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * One scene of the ad settings: its id and the kind of ad it plays.
 */
public class TGSDKADConfig {

    /**
     * Both fields are final, so a scene's kind cannot change once built.
     */
    public final String scene;
    public final TGAdType type;

    public TGSDKADConfig(String scene, TGAdType type) {
        this.scene = scene;
        this.type = type;
    }
}
