/*
 * Lombok data object used both as filter input and as result row for the device list. The List and
 * array fields carry filter sets, and the remaining fields carry single values and display texts.
 */
package com.ai.bss.terminal.dto;

import java.util.List;

import lombok.Data;

/**
 * 设备列表的查询条件与结果（findTerminalList原生SQL各列的别名）
 */
@Data
public class TerminalDto {

    /** 设备ID（精确）或名称（模糊） */
    private String resourceIdOrNa;

    /**
     * Holds device ids as a filter set.
     */
    private List<String> resourceIdList;

    private List<Long> specIdList;

    private List<Long> notIn;

    /**
     * Unlike the other set filters, this one is an array.
     */
    private Long[] customerIdList;

    private Long orgId;

    private String resourceId;

    private String resourceName;

    private String resourceSecret;

    private String productKey;

    private String specName;

    private Long specId;

    private Long categoryId;

    private String categoryName;

    private String templateSpecName;

    private Long mgmtState;

    private String mgmtStateDisplay;

    private String imei;

    private String vendorCode;

    private String vendorName;

    private String resourceState;

    private String resourceStateDisplay;

    private String physicalProtocolCode;

    private Long positionId;

    private String remarks;

    /**
     * Both createDate and createDateStr are text here, unlike the Timestamp kept on the entity.
     */
    private String createDate;

    private String createDateStr;

    private Long resSpecType;

    private String resSpecTypeDisplay;

    private Long childResCount;

    private String longitude;

    private String latitude;

    private String terminalSN;
}
