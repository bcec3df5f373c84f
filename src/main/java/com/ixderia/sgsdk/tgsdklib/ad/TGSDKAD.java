package com.ixderia.sgsdk.tgsdklib.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The SGPROMO parameters of the ad settings (network keys, zones, placements), which the adapters
 * read by name.
 */
public class TGSDKAD {

    private final Map<String, String> sgpromo;

    public TGSDKAD(Map<String, String> sgpromo) {
        // Copied, so later changes to the caller's map do not reach the adapters. A null map
        // throws here.
        this.sgpromo = new HashMap<>(sgpromo);
    }

    /**
     * The parameter's value, or null when the settings do not set it.
     */
    public String getFromSGPROMO(String key) {
        return sgpromo.get(key);
    }
}
