/*
 * The two payment kinds, declared AGENTPAYMENT then WALLET, so their ordinals are 0 and 1.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 支付类型
 */
public enum PayType {
    AGENTPAYMENT,
    WALLET
}
