package com.ixderia.sgsdk.tgsdklib;

/**
 * How a player is tagged for the ad networks.
 */
public enum TGPayingUser {
    /**
     * This is the only value; tagPayingUser just logs it.
     */
    TGNonPayingUser
}
