/*
 * Contract for data-point queries: a paged list, the newest point per device, and the newest
 * single point matching a probe.
 */
package com.ai.bss.terminal.event.service;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.event.dto.TerminalDataPointDto;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.alibaba.fastjson.JSONArray;

public interface TerminalEventParseESService {
    /**
     * 符合条件的数据点，新的在前，带总数
     */
    ResponseResult findTerminalEventDataParse(TerminalDataPointDto terminalDataPointDto, PageInfo pageInfo);

    /**
     * 列出的每个设备符合条件的最新一个数据点
     */
    JSONArray findTerminalEventDataParseInResourceIdsLastData(TerminalDataPointDto terminalDataPointDto);

    /**
     * 与给出字段相符的最新一个数据点（给出eventTime时不晚于它），没有时返回null
     */
    TerminalDataPoint findTerminalDataPoint(TerminalDataPoint terminalDataPoint);
}
