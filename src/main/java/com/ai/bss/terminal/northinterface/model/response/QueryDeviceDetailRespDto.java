/*
 * Device detail response that adds identity, product, activation, status and location fields to
 * the inherited characteristic, command and event lists. Because callSuper is true, equals and
 * hashCode also compare those inherited lists.
 */
package com.ai.bss.terminal.northinterface.model.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 设备详情
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QueryDeviceDetailRespDto extends QueryDevicePropertyStatusRespDto {

    private String deviceId;

    private String deviceName;

    private String deviceSecret;

    private String productId;

    private String productName;

    private String activeTime;

    private String resStatus;

    private String mgmtStatus;

    private String terminalSN;

    private String remarks;

    private String longitude;

    private String latitude;
}
