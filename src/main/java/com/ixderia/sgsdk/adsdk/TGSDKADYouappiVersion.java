/*
 * Abstract base reporting version "1.7.2" to any ITGSDKAD subclass extending it.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADYouappiVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.7.2";
    }
}
