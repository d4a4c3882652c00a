/*
 * Device info response with identity, product, hardware identifiers and statuses on top of the
 * inherited characteristic and message lists, which equals and hashCode also include.
 */
package com.ai.bss.terminal.northinterface.model.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 设备的特征值、消息规格与设备信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QueryDeviceInfoRespDto extends QueryDevicePropertyStatusRespDto {

    private String deviceId;

    private String deviceName;

    private String productId;

    private String productName;

    private String imei;

    private String terminalSN;

    private String resStatus;

    private String mgmtStatus;
}
