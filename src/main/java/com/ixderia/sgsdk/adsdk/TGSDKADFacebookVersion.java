/*
 * Abstract ITGSDKAD base that reports the Facebook adapter's fixed version string.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADFacebookVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.7.2";
    }

}
