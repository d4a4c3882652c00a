/*
 * Filter for data-point queries. TerminalEventParseESServiceImpl copies its ids and message type
 * into equality filters and turns eventTime into an upper bound.
 */
package com.ai.bss.terminal.event.dto;

import java.util.List;

import lombok.Data;

/**
 * 数据点查询条件：eventTime（毫秒）为时间上限
 */
@Data
public class TerminalDataPointDto {

    private String resourceId;

    private List<String> resourceIdList;

    private Long resourceSpecId;

    private Long eventSpecId;

    private String messageTypeId;

    private Long eventTime;
}
