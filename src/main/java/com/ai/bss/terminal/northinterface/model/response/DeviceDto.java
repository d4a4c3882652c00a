/*
 * Flat view of one device returned to API callers: identity and secret, owning product and
 * customer, hardware identifiers, location, network address and timestamps, all as strings.
 */
package com.ai.bss.terminal.northinterface.model.response;

import lombok.Data;

/**
 * 设备
 */
@Data
public class DeviceDto {

    private String deviceId;

    private String deviceName;

    private String deviceSecret;

    private String productId;

    private String productKey;

    private String customerId;

    private String imei;

    private String terminalSN;

    private String checkCode;

    private String remarks;

    private String longitude;

    private String latitude;

    private String ip;

    private String port;

    private String createTime;

    private String modifiedTime;
}
