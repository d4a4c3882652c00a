/*
 * Filter for event queries. A null or empty field adds no condition, and a non-empty
 * resourceIdList overrides resourceId.
 */
package com.ai.bss.terminal.event.model;

import java.util.List;

import lombok.Data;

/**
 * 事件查询条件，时间格式yyyy-MM-dd HH:mm:ss
 */
@Data
public class TerminalEventDto {

    private String resourceId;

    private List<String> resourceIdList;

    private String messageTypeId;

    private String messageTopic;

    private String startTime;

    private String endTime;
}
