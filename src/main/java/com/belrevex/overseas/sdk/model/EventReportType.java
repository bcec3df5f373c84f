/*
 * The deprecated reportData overload sends name() as the row's activity_key.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 事件统计上报的事件类型，上报时发送其名称
 */
public enum EventReportType {
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UP,
    EXIT_GAME
}
