/*
 * Contract for a device's events in a time window, returned as a page whose total goes into
 * PageInfo.
 */
package com.ai.bss.terminal.event.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.event.model.TerminalEvent;

import java.sql.Timestamp;
import java.util.List;

public interface TerminalEventService {
    /**
     * 设备在两个时间之间的事件，新的在前，总数填入pageInfo
     */
    List<TerminalEvent> findTerminalEvents(String resourceId, Timestamp startTime, Timestamp endTime, PageInfo pageInfo);
}
