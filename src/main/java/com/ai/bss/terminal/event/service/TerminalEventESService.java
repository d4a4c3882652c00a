/*
 * Contract for filtered event queries: a paged list with its total, and the newest event per
 * listed device.
 */
package com.ai.bss.terminal.event.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.event.model.TerminalEventDto;
import com.alibaba.fastjson.JSONArray;

public interface TerminalEventESService {
    /**
     * 符合条件的事件，新的在前，带总数
     */
    ResponseResult findTerminalEvent(TerminalEventDto terminalEventDto, PageInfo pageInfo);

    /**
     * 同findTerminalEvent
     */
    ResponseResult findTerminalEventES(TerminalEventDto terminalEventDto, PageInfo pageInfo);

    /**
     * 列出的每个设备符合条件的最新一条事件
     */
    JSONArray findTerminalEventESInResourceIdsLastData(TerminalEventDto terminalEventDto);
}
