package com.belrevex.overseas.sdk.model;

/**
 * 无卡支付和存量支付的渠道（getShortTermItem 的结果）
 */
public class ShortTermItem {
}
