/*
 * Supplies the fixed adapter version string through the AppLovin adapter's base class.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADApplovinVersion implements ITGSDKAD {

    public String version() {
        return "1.7.2";
    }
}
